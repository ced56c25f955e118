/*
 * Edits the frame, fill, position, size, rotation and corner rounding of a drawable item in a
 * modal settings dialog. One of four constructors fixes which of frame, fill and rotation are
 * editable, and initComponents builds the controls, copies the incoming values into the f-prefixed
 * fields and sets the controls from them. Key filters strip non-digits while the user types, and
 * the corner slider repaints a live rounded-rectangle sample. OK parses the controls back into the
 * fields and sets fStatus to kDoOK only when every number parses. The caller then reads GetStatus
 * and the getters.
 */
package Calendar;

import com.dordefen.shared.swing.ColorSample;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyJWrapper;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.util.Utils;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Callers construct it, show it, check GetStatus for Alert.kDoOK, then read the getters, which
 * return the edited values only after a successful OK.
 */
public class SettingDialog extends BaseDialog {

	//変数
    JButton BackgroundColor = JFactory.newJButton();
    JButton CancelButton = JFactory.newJButton();
    JButton FrameColor = JFactory.newJButton();
    JButton OkButton = JFactory.newJButton();
    JLabel DPIInfo = JFactory.newJLabel();
    ColorSample frameColorPanel = new ColorSample();
	ColorSample backgroundColorPanel = new ColorSample();
	JPanel roundFramePanel = JFactory.newJPanel();
	JRadioButton Fill = JFactory.newJRadioButton();
    JRadioButton Frame1 = JFactory.newJRadioButton("1");
    JRadioButton Frame2 = JFactory.newJRadioButton("2");
    JRadioButton Frame4 = JFactory.newJRadioButton("4");
    JRadioButton Frame8 = JFactory.newJRadioButton("8"); 
    JRadioButton FrameOther = JFactory.newJRadioButton();
	JRadioButton NoFill = JFactory.newJRadioButton();
	JRadioButton NoFrame = JFactory.newJRadioButton();
    JSlider jCornerAngleSlider = JFactory.newJSlider();
    JTextField DegreesField = JFactory.newJTextField();
    JTextField FieldCustom = JFactory.newJTextField();
    JTextField HeightLocation = JFactory.newJTextField();
    JTextField LeftLocation = JFactory.newJTextField();
    JTextField TopLocation = JFactory.newJTextField();
    JTextField WidthLocation = JFactory.newJTextField();
    ButtonGroup fFrameGroup = new ButtonGroup();  
    ButtonGroup fFillGroup = new ButtonGroup();
	
	/**
	 * The fCan* flags fix which groups are editable for the dialog's lifetime; the fHas*, width,
	 * color, location and rotation fields hold the working values that OK overwrites.
	 */
	boolean fCanHaveFrame;
	boolean fHasFrame;
	int fFrameWidth;
	/**
	 * Stays black unless a frame was passed in or the color chooser returns a color.
	 */
	Color fFrameColor = Color.black;
	
	boolean fCanHaveFill;
	boolean fHasFill;
	Color fFillColor = Color.black;

	/**
	 * A copy of the caller's rectangle, made in initComponents, so edits never touch the caller's
	 * object until OK replaces its bounds here.
	 */
	Rectangle fLocation;
	
	boolean fCanRotate;
	/**
	 * Whole degrees; the caller's radians are converted on the way in and converted back by
	 * GetRotation.
	 */
	int fRotation;
	
	/**
	 * Starts as cancel so closing the dialog any way other than a fully parsed OK reports
	 * kDoCancel.
	 */
	int fStatus = Alert.kDoCancel;

//コンストラクタ
	public SettingDialog( JFrame frame, Drawabale theDrawabale, boolean hasFrame, int frameWidth, 
			int frameCorner, Color frameColor, Rectangle location, double rotation )
	{
		// Frame and rotation editable, fill disabled with white as its color.
		super(frame);
		SettingDialogInit( frame, theDrawabale, true, hasFrame, frameWidth, frameCorner, frameColor, false, false, 
			Color.white, location, true, rotation );
	}

	public SettingDialog( JFrame frame, Drawabale theDrawabale, boolean hasFrame, int frameWidth, 
			int frameCorner, Color frameColor, boolean hasFill, Color fillColor, Rectangle location )
	{
		// Frame and fill editable, rotation disabled at zero.
		super(frame);
		SettingDialogInit( frame, theDrawabale, true, hasFrame, frameWidth, frameCorner, frameColor, true, hasFill, 
						   fillColor,location, false, 0 );
	}

	public SettingDialog( JFrame frame, Drawabale theDrawabale, boolean canHaveFrame, boolean hasFrame, int frameWidth, 
			int frameCorner, Color frameColor, boolean canHaveFill, boolean hasFill, Color fillColor, Rectangle location )
	{
		// Caller chooses frame and fill availability; rotation disabled at zero.
		super(frame);
		SettingDialogInit( frame, theDrawabale, canHaveFrame, hasFrame, frameWidth, frameCorner, frameColor, canHaveFill, hasFill, 
						   fillColor,location, false, 0 );
	}
		
	public SettingDialog( JFrame frame, Drawabale theDrawabale, boolean canHaveFrame, boolean hasFrame, int frameWidth, 
		int frameCorner, Color frameColor, boolean canHaveFill, boolean hasFill, Color fillColor, Rectangle location, 
		boolean canRotate, double rotation )
	{
		// Full form; the other three constructors funnel into the same initializer.
		super(frame);
		SettingDialogInit( frame, theDrawabale, canHaveFrame, hasFrame, frameWidth, frameCorner, frameColor, canHaveFill, hasFill, 
						   fillColor, location, canRotate, rotation );
	}

	public void SettingDialogInit( JFrame frame, Drawabale theDrawabale, boolean canHaveFrame, boolean hasFrame, int frameWidth, 
		int frameCorner, Color frameColor, boolean canHaveFill, boolean hasFill, Color fillColor, Rectangle location, 
		boolean canRotate, double rotation )
	{
		// Any exception while building is logged and shown in an Alert; the dialog object still
		// exists, possibly with only part of its controls set up.
		try
		{
			initComponents( theDrawabale, canHaveFrame, hasFrame, frameWidth, frameCorner, frameColor, canHaveFill, 
				hasFill, fillColor, location, canRotate, rotation );
		}
		catch (Exception e)
		{
			Debug.debug( e );
			Alert errorAlert = new Alert( frame, e.getMessage() );
			errorAlert.show();
		}
	}

//コンポーネント初期化
	public void initComponents( Drawabale theDrawabale, boolean canHaveFrame, boolean hasFrame, int frameWidth, 
		int frameCorner, Color frameColor, boolean canHaveFill, boolean hasFill, Color fillColor, Rectangle location, 
		boolean canRotate, double rotation ) throws Exception
	{ 
	
		// Fixed texts and defaults; the "16" placeholders in the four location fields are replaced
		// later from the location rectangle, while FieldCustom keeps "16" unless the incoming
		// width is not one of 1, 2, 4 or 8.
		jCornerAngleSlider.setMajorTickSpacing(10);
		jCornerAngleSlider.setSize(new Dimension(150, 30));
		jCornerAngleSlider.setValue(0);		
		FrameOther.setText("Other: ");
		FieldCustom.setText("16");
		FrameColor.setText("Color...");
		CancelButton.setText("Cancel");
		OkButton.setText("OK");
		TopLocation.setText("16");
		LeftLocation.setText("16");
		WidthLocation.setText("16");
		HeightLocation.setText("16");
		FieldCustom.setColumns(3);
		DegreesField.setColumns(3);
		WidthLocation.setColumns(3);
		TopLocation.setColumns(3);
		LeftLocation.setColumns(3);
		HeightLocation.setColumns(3);		
		DegreesField.setText("0");
		NoFrame.setText("No Frame");
		NoFill.setText("No Background");
		Fill.setText("Fill Background");
		BackgroundColor.setText("Color...");		
		DPIInfo.setHorizontalAlignment(SwingConstants.CENTER);
		DPIInfo.setHorizontalTextPosition(SwingConstants.CENTER);

	//コンポーネントの配置
		
		//ルートパネル
		JPanel root_panel = JFactory.newJPanel();
		// The content pane holds root_panel, whose South region carries the buttons and whose
		// Center carries main_panel.
		Container container = getContentPane();
		container.setLayout(new BorderLayout(5, 5));
		root_panel.setLayout(new BorderLayout(5, 5));
		container.add("Center", root_panel);
		root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		root_panel.add("South", panel);

		//ボタン:OK
		JButton OkButton = JFactory.newJButton("OK");
		//ボタン:Cancel
		JButton CancelButton = JFactory.newJButton("Cancel");		
	// プラットフォーム1ではCancel/OKボタンの順に配置
		if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
			panel.add(CancelButton);
		    panel.add(OkButton);
		}
		else {
			panel.add(OkButton);
			panel.add(CancelButton);
		}
	// イベントリスナーの設定
		OkButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OkButtonActionPerformed(e);
			}
		});
		CancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});

		//メインパネル
		JPanel main_panel = JFactory.newJPanel();
		// main_panel receives top_panel, bottom_panel and, when the image reports a positive DPI,
		// the DPIInfo label, in that order.
		main_panel.setLayout( new GridLayout2( 0, 1, 5, 5 ) );
		root_panel.add("Center", main_panel);
		
		//パネル:上側
		JPanel top_panel = JFactory.newJPanel();
		top_panel.setLayout( new GridLayout2( 0, 2, 10, 10 ) );
		//Frame Widthラベル
		top_panel.add(JFactory.newJLabel("Frame Width", SwingConstants.LEFT ) );
		//Locationラベル
		top_panel.add(JFactory.newJLabel("Location", SwingConstants.LEFT ) );		
		main_panel.add(top_panel);

		//サブパネル
		JPanel sub_panel = JFactory.newJPanel();
		sub_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		sub_panel.setLayout( new GridLayout2( 0, 2, 5, 5 ) );
		top_panel.add(sub_panel);

		//左パネル
		JPanel left_panel = JFactory.newJPanel();
		left_panel.setLayout( new GridLayout2( 0, 2, 5, 5 ) );
		// The radio buttons are added in the order NoFrame, 4, 1, 8, 2 so that the two-column grid
		// shows the widths in a readable pattern, with the Other button and its field paired in a
		// nested panel.
		sub_panel.add(left_panel);
		//ラジオボタン:No Frame
		left_panel.add(NoFrame);
		//ラジオボタン:Frame4
		left_panel.add(Frame4);
		//ラジオボタン:Frame1
		left_panel.add(Frame1);
		//ラジオボタン:Frame8
		left_panel.add(Frame8);
		//ラジオボタン:Frame2
		left_panel.add(Frame2);

		JPanel p = JFactory.newJPanel();
		p.setLayout( new GridLayout2( 0, 2, 5, 5 ) );
		left_panel.add(p);
		//ラジオボタン:FrameOther
		p.add(FrameOther);
		//入力欄:フレーム幅
		p.add(FieldCustom);		

		//左パネル2
		JPanel left_panel1 = JFactory.newJPanel();
		left_panel1.setLayout( new GridLayout2( 0, 1, 5, 5 ) );
		sub_panel.add(left_panel1);
		//枠:フレーム色
		left_panel1.add( MyJWrapper.wrap( frameColorPanel ));
		//ボタン:Frame Color
		left_panel1.add( MyJWrapper.wrap( FrameColor ) );

		JPanel sub_panel1 = JFactory.newJPanel();
		sub_panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		//サブパネル1のGridLayout
		sub_panel1.setLayout( new GridLayout2( 0, 4, 5, 5 ) );
		top_panel.add(sub_panel1);

		//ラベル:Top:
		sub_panel1.add(JFactory.newJLabel("Top:", SwingConstants.LEFT ) );
		sub_panel1.add( MyJWrapper.wrap( TopLocation ) );
		//ラベル:Left:
		sub_panel1.add(JFactory.newJLabel("Left:", SwingConstants.LEFT ) );
		sub_panel1.add( MyJWrapper.wrap( LeftLocation ) );
		//ラベル:Width:
		sub_panel1.add(JFactory.newJLabel("Width:", SwingConstants.LEFT ) );
		sub_panel1.add( MyJWrapper.wrap( WidthLocation ) );
		//ラベル:Height:
		sub_panel1.add(JFactory.newJLabel("Height:", SwingConstants.LEFT ) );
		sub_panel1.add( MyJWrapper.wrap( HeightLocation ) );

	/* 下段部分 */
		JPanel bottom_panel = JFactory.newJPanel();
		bottom_panel.setLayout( new GridLayout2( 0, 3, 10, 10 ) );
		main_panel.add(bottom_panel);

		bottom_panel.add(JFactory.newJLabel("Background Color", SwingConstants.LEFT ) );
		bottom_panel.add(JFactory.newJLabel("Rotation", SwingConstants.LEFT ) );
		bottom_panel.add(JFactory.newJLabel("Rounded Corners", SwingConstants.LEFT ) );

		JPanel sub_panel2 = JFactory.newJPanel();
		sub_panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		sub_panel2.setLayout( new GridLayout2( 0, 2, 5, 5 ) );
		bottom_panel.add(sub_panel2);
		//ラジオボタン:No Background
		sub_panel2.add(NoFill);
		//枠:背景色
		sub_panel2.add( MyJWrapper.wrap( backgroundColorPanel ) );
		//ラジオボタン:Fill Background
		sub_panel2.add(Fill);
		//ボタン:Color...
		sub_panel2.add( MyJWrapper.wrap( BackgroundColor ));

		JPanel sub_panel3 = JFactory.newJPanel();
		sub_panel3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		sub_panel3.setLayout( new GridLayout2( 0, 2, 5, 5 ) );
		bottom_panel.add(sub_panel3);
		//入力欄:回転角度
		sub_panel3.add( MyJWrapper.wrap( DegreesField ) );
		//ラベル:Degrees
		sub_panel3.add( JFactory.newJLabel("Degrees", SwingConstants.LEFT ) );

		///円枠パネル
		roundFramePanel.setBorder(null);
		roundFramePanel.setLayout( new GridLayout2( 0, 1, 15, 15 ) );
		bottom_panel.add(roundFramePanel);
		//スライダー:コーナー角度
		JComponent jc = MyJWrapper.wrap( jCornerAngleSlider);
		jc.setOpaque(false);
		roundFramePanel.add( SwingTools.wrapWithBorder( jc, BorderFactory.createEmptyBorder(10, 10, 10, 10) ) );

		//スライダー変更アクション
		jCornerAngleSlider.addChangeListener( new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jCornerAngleSliderStateChanged(e);
			}
		});
		//スライダー値変更アクション
		jCornerAngleSlider.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				jCornerAngleSliderPropertyChange(e);
			}
		});
		//マウスリリース
		FrameColor.addMouseListener( new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				FrameColorMouseReleased(e);
			}
		});
		//OKボタン
		this.OkButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OkButtonActionPerformed(e);
			}
		});
		//キャンセルボタン
		this.CancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});
		//キーリリース
		TopLocation.addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				TopLocationKeyReleased(e);
			}
		});
		LeftLocation.addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				LeftLocationKeyReleased(e);
			}
		});
		WidthLocation.addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				WidthLocationKeyReleased(e);
			}
		});
		HeightLocation.addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				HeightLocationKeyReleased(e);
			}
		});
		DegreesField.addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				DegreesFieldKeyReleased(e);
			}
		});
		
		BackgroundColor.addMouseListener( new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				BackgroundColorMouseReleased(e);
			}
		});

	//変数初期化

		fCanHaveFrame = canHaveFrame;
		fHasFrame = hasFrame;
		fFrameWidth = frameWidth;
		// The frame color is taken only when a frame exists, otherwise the swatch shows the black
		// default.
		if( hasFrame )
		{
			fFrameColor = frameColor;
		}

		fCanHaveFill = canHaveFill;
		fHasFill = hasFill;
		// Same rule for fill: without fill the incoming color is ignored and black is kept.
		if( fHasFill )
		{
			fFillColor = fillColor;
		}

		fLocation = new Rectangle( location );

		fCanRotate = canRotate;
		// Utils.Radian2Degree gives the int degree value shown in DegreesField.
		fRotation = Utils.Radian2Degree(rotation);

	//初期設定
		fFrameGroup.add(NoFrame);
		fFrameGroup.add(Frame1);
		fFrameGroup.add(Frame2);
		fFrameGroup.add(Frame4);
		fFrameGroup.add(Frame8);
		fFrameGroup.add(FrameOther);
	//初期設定
		if( !fCanHaveFrame )
		{
			NoFrame.setEnabled(false);
			Frame1.setEnabled(false);
			Frame2.setEnabled(false);
			Frame4.setEnabled(false);
			Frame8.setEnabled(false);
			FrameOther.setEnabled(false);
			FieldCustom.setEnabled(false);
			FrameColor.setEnabled(false);

			NoFrame.setSelected(true);
		}
		else
		{
			if( !fHasFrame )
			{
				NoFrame.setSelected(true);
			}
			else if( fFrameWidth==1 )
			{
				Frame1.setSelected(true);
			}
			else if( fFrameWidth==2 )
			{
				Frame2.setSelected(true);
			}
			else if( fFrameWidth==4 )
			{
				Frame4.setSelected(true);
			}
			else if( fFrameWidth==8 )
			{
				Frame8.setSelected(true);
			}
			else
			{
				// A width outside 1, 2, 4 and 8, such as 3, selects Other and writes the value
				// into FieldCustom.
				FrameOther.setSelected(true);
				FieldCustom.setText(Utils.Num2String(fFrameWidth));
			}

			frameColorPanel.setColor( fFrameColor );
		}

		fFillGroup.add(NoFill);
		fFillGroup.add(Fill);

		// Fill mirrors the frame logic: disabled controls with NoFill forced, or a selection taken
		// from hasFill.
		if( !fCanHaveFill )
		{
			NoFill.setEnabled(false);
			Fill.setEnabled(false);
			BackgroundColor.setEnabled(false);

			NoFill.setSelected(true);
		}
		else
		{
			if( fHasFill )
			{
				Fill.setSelected(true);
			}
			else
			{
				NoFill.setSelected(true);
			}
			backgroundColorPanel.setColor( fFillColor );
		}

		// The rotation field is disabled but still shows the current angle.
		if( !fCanRotate )
		{
			DegreesField.setEnabled(false);
		}
		DegreesField.setText(Utils.Num2String(fRotation));

		TopLocation.setText(Utils.Num2String(fLocation.y));
		LeftLocation.setText(Utils.Num2String(fLocation.x));
		HeightLocation.setText(Utils.Num2String(fLocation.height));
		WidthLocation.setText(Utils.Num2String(fLocation.width));

		int dpi;
		// DPI info appears only for a positive value; for 300 the label reads "Image is 300 DPI".
		if((dpi = theDrawabale.GetDPI())>0)
		{
			DPIInfo.setText("Image is " + Utils.Num2String(dpi) + " DPI");
			main_panel.add(DPIInfo);
		}
		// The slider holds the corner as a percentage of the larger side: corner 20 on an 80 by 40
		// rectangle gives 20*100/80 = 25.
		jCornerAngleSlider.setValue( frameCorner*100/Math.max(fLocation.width, fLocation.height) );

		// The border paints the corner sample on every repaint of roundFramePanel, using a
		// one-pixel inset and reporting itself non-opaque.
		roundFramePanel.setBorder ( new Border(){
			public java.awt.Insets getBorderInsets(java.awt.Component c) { return new Insets(1,1,1,1); }
			public boolean isBorderOpaque() { return false; }
			public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x, int y, int width, int height) { DrawCornerSample(c,g,x,y,width,height); }
		});



		SetDialogInfo( "Settings", true );
		// pack sizes the window from the finished layout before it is centred.
		pack();
		SwingTools.centerOnScreen( this, 10 );
	
	}

//「Cancelボタン」が押された場合
	public void CancelButtonActionPerformed( ActionEvent e )
	{
		// Cancel leaves fStatus at kDoCancel and all fields unchanged.
		super.CancelButtonActionPerformed( e );
	}

//「OKボタン」が押された場合
	public void OkButtonActionPerformed( ActionEvent e )
	{
		// Frame settings are read from the radio group first, then the fill choice, then the
		// numeric fields.
		if( fCanHaveFrame )
		{
			if( NoFrame.isSelected() )
			{	
				fHasFrame = false;
			}
			else
			{
				fHasFrame = true;
	
				if( Frame1.isSelected() )
				{
					fFrameWidth = 1;
				}
				else if( Frame2.isSelected() )
				{
					fFrameWidth = 2;
				}
				else if( Frame4.isSelected() )
				{
					fFrameWidth = 4;
				}
				else if( Frame8.isSelected() )
				{
					fFrameWidth = 8;
				}
				else
				{
					try
					{
						// If the custom width does not parse, the error is logged, the user is told
						// and the dialog stays open.
						fFrameWidth = (new Integer(FieldCustom.getText())).intValue();
					}
					catch (Exception e2) {
						Debug.debug(e2);
						JOptionPane.showMessageDialog( this, "Frame width must be a number." );
						return;
					}
				}
			}
		}

		// Fill can only be on if the dialog allows it, whatever the radio state.
		fHasFill = fCanHaveFill && Fill.isSelected();

		// If any number fails to parse, the frame and fill values already assigned above, and the
		// rotation if it parsed, remain changed, but fStatus stays kDoCancel and the dialog stays
		// open.
		try
		{
			if( fCanRotate )
			{
				fRotation = (new Integer(DegreesField.getText())).intValue();
			}

			// All four values are parsed before setBounds runs, so a bad value leaves fLocation
			// untouched; width and height below 2 are raised to 2, for example 0 becomes 2.
			fLocation.setBounds(	(new Integer(LeftLocation.getText())).intValue(),
									(new Integer(TopLocation.getText())).intValue(),
									Math.max((new Integer(WidthLocation.getText())).intValue(), 2),
									Math.max((new Integer(HeightLocation.getText())).intValue(), 2));		
		}
		catch (Exception e2) {
			Debug.debug(e2);
			JOptionPane.showMessageDialog( this, "Location, size and rotation must be numbers." );
			return;
		}


		// Set only after every parse has succeeded, just before the base class closes the dialog.
		fStatus = Alert.kDoOK;
		super.OkButtonActionPerformed( e );
	}

//「フレームカラー」がクリックされた場合
	public void FrameColorMouseReleased(MouseEvent e)
	{
		// JColorChooser.showDialog returns null on cancel, which leaves the current frame color.
		Color c = JColorChooser.showDialog( this, "Choose Frame Color", fFrameColor );
		if( c!=null )
		{
			fFrameColor = c;
			frameColorPanel.setColor( fFrameColor );
			frameColorPanel.repaint();
		}
	}

	//「バックグランドカラー」がクリックされた場合
	public void BackgroundColorMouseReleased(MouseEvent e)
	{
		// Choosing a background color also selects Fill, so picking a color implies filling.
		if( fCanHaveFill )
		{
			Color c = JColorChooser.showDialog( this, "Choose Background Color", fFillColor );
			if( c!=null )
			{
				fFillColor = c;
				backgroundColorPanel.setColor( fFillColor );
				Fill.setSelected(true);
				backgroundColorPanel.repaint();
			}
		}
	}
	
// フレームの有無取得
	public boolean HasFrame()
	{
		return fHasFrame;
	}

// フレーム幅取得
	public int GetFrameWidth()
	{
		// Reports 0 when there is no frame, whatever width was last stored.
		return HasFrame()? fFrameWidth : 0;
	}

//フレームの色を返す
	public Color GetFrameColor()
	{
		return fFrameColor;
	}

//フレーム内の着色の有無取得
	public boolean HasFill()
	{
		return fHasFill;
	}

// ベースカラー取得
	public Color GetFillColor()
	{
		return fFillColor;
	}

// 回転可否取得
	public boolean CanRotate()
	{
		return fCanRotate;
	}

// 回転角取得
	public double GetRotation()
	{
		// Converts the stored whole degrees back to radians, so fractions of a degree from the
		// caller are lost.
		return Utils.Degree2Radian(fRotation);
	}

// OKボタン押下時の位置、サイズ取得
	public Rectangle GetNewLocation()
	{
		// Returns the dialog's own rectangle, not a copy, so later changes by the caller alter it.
		return fLocation;
	}

// ステータス返す
	public int GetStatus()
	{
		return fStatus;
	}

//スライダー値と幅・高さの大きい方からコーナーの大きさを求める
	public int GetCornerDegree()
	{
		// Reads the current text fields, not fLocation, so it reflects edits even before OK; an
		// empty or non-numeric field throws NumberFormatException.
		int width = (new Integer(WidthLocation.getText())).intValue();
		int height = (new Integer(HeightLocation.getText())).intValue();

		// Reverses the mapping from initComponents with integer truncation: corner 3 on a larger
		// side of 80 becomes slider 300/80 = 3, and 3*80/100 = 2 comes back.
		return (jCornerAngleSlider.getValue())*Math.max(width, height)/100;
	}


	/**
	 * Runs after the key is released, so the typed character is already in the field and is
	 * removed afterwards.
	 */
	public void FilterChars( JTextField field, int code, char ch ) {

		// Key codes for the main-row digit keys equal the characters '0' to '9'. Any other key
		// code, apart from the keypad digits, strips the typed character.
		if( ( code<'0' || code>'9' ) && ( code<KeyEvent.VK_NUMPAD0 || code>KeyEvent.VK_NUMPAD9 ) )
		{
			// 0-9以外の文字が入力された場合、取り除く
			char[] chars={ch};
			String inStr = field.getText();
			String outStr = inStr;
			int pos = field.getCaretPosition();
			int start;
			// Removes the last occurrence of the typed character, which may not be the one at the
			// caret: typing 'a' into "12a" with caret at 3 finds index 2 and leaves "12". Keys
			// such as Backspace or arrows have a character not in the text, so the text is
			// rewritten unchanged.
			if( ( start = inStr.lastIndexOf( new String(chars) ) ) >=0 )
			{
				outStr = inStr.substring( 0, start ) + inStr.substring( start+1 );
			}
			
			field.setText( outStr );
			// The caret is clamped to the new length, so in the example above it moves from 3 to
			// 2.
			field.setCaretPosition( Math.min( pos, outStr.length() ) );
		}
	}

//各テキストフィールドの入力を数字のみに制限する
	public void TopLocationKeyReleased(KeyEvent e) {
		
		FilterChars( TopLocation, e.getKeyCode(), e.getKeyChar() );
	}

	public void LeftLocationKeyReleased(KeyEvent e) {
		
		FilterChars( LeftLocation, e.getKeyCode(), e.getKeyChar() );
	}

	public void WidthLocationKeyReleased(KeyEvent e) {
		
		FilterChars( WidthLocation, e.getKeyCode(), e.getKeyChar() );
	}

	public void HeightLocationKeyReleased(KeyEvent e) {
		
		FilterChars( HeightLocation, e.getKeyCode(), e.getKeyChar() );
	}

	public void DegreesFieldKeyReleased(KeyEvent e) {
		
		FilterChars( DegreesField, e.getKeyCode(), e.getKeyChar() );
	}

	/**
	 * Left empty; the slider's visible updates come through the change listener instead.
	 */
	public void jCornerAngleSliderPropertyChange(PropertyChangeEvent e)
	{
	}

//コーナーを変更
	public void jCornerAngleSliderStateChanged(ChangeEvent e)
	{
		// Only a repaint is needed because DrawCornerSample reads the slider value itself.
		roundFramePanel.repaint();
	}
	
//コーナーを描画
	public void DrawCornerSample( Component c, Graphics g, int x, int y, int width, int height )
	{
		// The slider value is a percentage of each side: at 50 on a 101 by 61 area the arcs are 50
		// and 30 pixels.
		int v = jCornerAngleSlider.getValue();

		g.setColor(Color.black);
		// Draws from the component origin over the full width and height it is given, ignoring x
		// and y.
		g.drawRoundRect(0,0,width-1,height-1,(width-1)*v/100,(height-1)*v/100);
	}
}
