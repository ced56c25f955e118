package com.bridevik.photobook.ui;

import com.bridevik.Messages;

import java.util.Vector;

/**
 * The measurement unit shown in the photo book dialogs (inch, cm, mm or pixel), shared by every
 * control that shows sizes. Units are named by their labels; a translation turns page pixels
 * (72 to the inch) into the unit.
 */
public class MeasurementUnitsController
{
	/** A control that shows sizes in the current unit. */
	public interface UnitSelectable
	{
		public void setUnits(String unitKey);
	}

	private Vector<UnitSelectable> controls = new Vector<UnitSelectable>();
	private String units = Messages.getString("ABBR_INCH");

	public void addControl(UnitSelectable control)
	{
		if (!controls.contains(control))
			controls.add(control);
	}

	public void removeControl(UnitSelectable control)
	{
		controls.remove(control);
	}

	public String getUnits()
	{
		return units;
	}

	/** Makes the unit current and tells every control. */
	public void setUnits(String unitKey)
	{
		units = unitKey;
		for (UnitSelectable c : new Vector<UnitSelectable>(controls))
			c.setUnits(unitKey);
	}

	/** Page pixels per unit. */
	public double getTranslation()
	{
		if (units.equalsIgnoreCase(Messages.getString("ABBR_CM")))
			return 72.0 / 2.54;
		if (units.equalsIgnoreCase(Messages.getString("ABBR_MM")))
			return 72.0 / 25.4;
		if (units.equalsIgnoreCase(Messages.getString("ABBR_PIXEL")))
			return 1.0;
		return 72.0;
	}
}
