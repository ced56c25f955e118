package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Ordered list of ImageColorOp elements. The index order is the processing order, and the XML, the
 * settings map and the signatures all follow it.
 */
public class ImageColorOpsVector extends Vector implements Cloneable {
    public static String getXMLType() {
        return XMLType;
    }

    public static final String XMLType = "ImageColorOpsVector";

    public ImageColorOpsVector() {
        // Starts with capacity 5 and grows by 5 at a time.
        super(5, 5);
    }

    public ImageColorOpsVector(ImageColorOpsVector other) {
        this();
        this.addAll(other);
    }

    /**
     * A child that fails to parse is logged and skipped, so the vector holds only the ops that
     * could be read. An element with no children gives an empty vector.
     */
    public ImageColorOpsVector(IXMLElement elt) throws Exception {
        Vector children = elt.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IXMLElement child = (IXMLElement) children.elementAt(i);
            try {
                add(ImageColorOp.readXML(child));
            } catch (Exception e) {
                Debug.debug("TemplateObjectVector(XML) Exception: ", e);
            }
        }
        return;
    }

    /**
     * Looks for a nested ImageColorOpsVector element first. If none is found, it reads a single op
     * from elt itself. Any exception gives null.
     */
    static public ImageColorOpsVector getColorOpsVectorXML(IXMLElement elt) {
        try {
            IXMLElement fOpsXML = XMLObject.findChild(elt, getXMLType());
            if (fOpsXML != null) {
                return new ImageColorOpsVector(fOpsXML);
            } else {
                return ImageColorOp.getColorOpXML(elt); //maybe the older, single op format
            }
        } catch (Exception e) {
            Debug.debug(e);
            return null;
        }
    }

    /**
     * super.clone shares the op objects, so the copy is emptied and refilled with clones of each
     * op. Edits to the copy's ops don't reach this vector.
     */
    public Object clone() {
        ImageColorOpsVector obj = (ImageColorOpsVector) super.clone();
        obj.removeAllElements();
        for (int i = 0; i < size(); i++) {
            obj.add((((ImageColorOp) elementAt(i)).clone()));
        }
        return obj;
    }

    public IXMLElement getXML() {
        IXMLElement result = new XMLElement(getXMLType());
        for (int j = 0; j < size(); j++) {
            ImageColorOp ico = (ImageColorOp) elementAt(j);
            result.addChild(ico.getXML());
        }
        return result;
    }

    public void clearImageOpsvector() { // get rid of operations that do nothing
        // i advances only when nothing was removed, because a removal shifts the next element into
        // slot i.
        for (int i = 0; i < size(); ) {
            ImageColorOp fop = (ImageColorOp) get(i);
            if (fop.doesNothing())
                remove(fop);
            else
                i++;
        }
    }

    /**
     * This will set the image Filter given an existing ImageColorOpsVector and return that instance
     * or if that is null, it will return a new ImageColorOpsVector
     *
     * @param filterOp  - Filter Type
     * @param opsVector - existing ImageColorOpsVector or null for a new ImageColorOpsVector
     * @return - modified ImageColorOpsVector
     */
    static public ImageColorOpsVector SetImageFilter(int filterOp, ImageColorOpsVector opsVector) {
        ImageColorOpsVector result = opsVector;
        if (opsVector == null) {
            result = new ImageColorOpsVector();
        }
        // Only the first op of the filter type is updated. When none exists, a new one is appended
        // at the end.
        FilterOp fop = (FilterOp) result.getImageOp(FilterOp.getXMLType());
        if (fop == null) {
            result.add(new FilterOp(filterOp));
        } else {
            fop.SetColorType(filterOp);
        }
        return result;
    }

    /**
     * set the image enhancement attributes
     *
     * @param type      type of ehancment
     * @param opsVector current image color vector
     * @return new image color vector with enhancement
     */
    static public ImageColorOpsVector setImageEnhancment(int type, ImageColorOpsVector opsVector) {
        return setImageEnhancment(type, opsVector, null);
    }

    /**
     * set the image enhancement attributes
     *
     * @param type      type of ehancment
     * @param opsVector current image color vector
     * @param params    enhancement parameters, or null to keep the current ones
     * @return new image color vector with enhancement
     */
    static public ImageColorOpsVector setImageEnhancment(int type, ImageColorOpsVector opsVector, PerfectlyClearParamBlock params) {
        ImageColorOpsVector result = opsVector;
        if (opsVector == null) {
            result = new ImageColorOpsVector();
        }
        PerfectlyClearImageColorOp fop = (PerfectlyClearImageColorOp) result.getImageOp(PerfectlyClearImageColorOp.getXMLType());
        // the enhancement op always goes first in the list

       if (fop == null) {
            fop = new PerfectlyClearImageColorOp();
            // Index 0 makes CorrectImage run the enhancement before every other op.
            result.add(0,fop);
        }

        // The state is set on a new or an existing op alike. The params are replaced only when
        // given.
        fop.setState(type);
        if (params != null) {
            fop.setParams(params);
        }
        return result;
    }

    /**
     * With no op of the same type present, a clone of iop is appended. Otherwise addChange true
     * merges iop into the existing op, and false puts iop in its place at the same index.
     */
    static public ImageColorOpsVector AddColorOp(ImageColorOp iop, boolean addChange, ImageColorOpsVector opsVector) {
        ImageColorOpsVector result = opsVector;
        if (opsVector == null) {
            result = new ImageColorOpsVector();
        }
        ImageColorOp op = result.getImageOp(iop.getImageColorOpType());
        if (op == null) {
            result.add(iop.clone());
        } else {
            if (addChange) {
                op.AddColorOp(iop);
            } else {
                result.set(result.indexOf(op), iop);
            }
        }
        return result;

    }

    public BufferedImage CorrectImage(BufferedImage src) {
        return CorrectImage(src, 0, size());
    }

    /**
     * @param src - source image
     * @return - if size is 0 - the image passed in as a parameter
     * else - new image
     */
    public BufferedImage CorrectImage(BufferedImage src, int from, int to) {
        BufferedImage result = src;
        for (int i = from; i < to; i++) {
            ImageColorOp ico = (ImageColorOp) elementAt(i);
            result = ico.CorrectImage(result);
        }
        return result;
    }

    public ImageColorOp getImageOp(String type) {
        for (int i = 0; i < size(); ++i) {
            ImageColorOp op = (ImageColorOp) elementAt(i);
            if (op.OpOfType(type))
                return op;
        }
        return null;
    }

    /** Whether every op leaves a picture as it is (true for an empty vector). */
    public boolean doesNothing() {
        for (int i = 0; i < size(); ++i) {
            if (!((ImageColorOp) elementAt(i)).doesNothing())
                return false;
        }
        return true;
    }

    /** The colour filter type of the ops, or FilterOp.kNoFilter when they have no filter. */
    static public int getFilterType(ImageColorOpsVector opsVector) {
        FilterOp fop = opsVector == null ? null : (FilterOp) opsVector.getImageOp(FilterOp.getXMLType());
        return fop == null ? FilterOp.kNoFilter : fop.GetColorType();
    }

    /**
     * Joined in list order with no separator, so reordering the ops changes the signature.
     */
    public String GetSignature() {
        StringBuffer signature = new StringBuffer();
        for (int i = 0; i < size(); ++i) {
            ImageColorOp op = (ImageColorOp) elementAt(i);
            signature.append(op.GetSignature());
        }
        return signature.toString();
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < size(); ++i) {
            ImageColorOp op = (ImageColorOp) elementAt(i);
            if (i > 0)
                result.append(", ");
            result.append(op);
        }
        return result.toString();
    }

    public String getProcessingDescription() {
        StringBuffer signature = new StringBuffer();
        for (int i = 0; i < size(); ++i) {
            ImageColorOp op = (ImageColorOp) elementAt(i);
            signature.append(op.getProcessingDescription());
        }
        return signature.toString();
    }

    public String GetDescriptionWebSafe() {
        StringBuffer description = new StringBuffer();
        for (int i = 0; i < size(); ++i) {
            ImageColorOp op = (ImageColorOp) elementAt(i);
            description.append(op.GetDescriptionWebSafe());
        }
        return description.toString();
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return XMLType;
        }

        public boolean canEncode(Object o) {
            return (o instanceof ImageColorOpsVector);
        }

        // Keys are "colorop0", "colorop1", ... by index, which decode relies on.
        public Map encode(Object o) {
            MyMap map = new MyMap();
            ImageColorOpsVector opsVector = (ImageColorOpsVector) o;
            for (int i = 0; i < opsVector.size(); i++) {
                ImageColorOp ico = (ImageColorOp) opsVector.get(i);
                map.put("colorop" + i, ico);
            }
            return map;
        }

        public Object decode(MyMap map) {
            ImageColorOpsVector result = new ImageColorOpsVector();
            int i = 0;
            // Reads consecutive keys from colorop0 up to the first missing one, so a gap ends
            // decoding. An empty result decodes as null, not as an empty vector.
            ImageColorOp ico = (ImageColorOp) map.get("colorop" + i);
            while (ico != null) {
                result.add(ico);
                i++;
                ico = (ImageColorOp) map.get("colorop" + i);
            }
            return result.size() == 0 ? null : result;
        }
    };
}
