/*
 * Looks up resource ids by name in the calling app's own package, so code in this library reaches
 * resources without compile-time R references. Each typed getter passes a fixed type string to
 * getIdentifier. getIdentifier returns 0 for a null name, and Resources.getIdentifier returns 0
 * when nothing matches. getStyleableAttrs and STYLEABLE_INDEXES together play the role of a
 * styleable array: the first builds the array of attr ids, and the second gives each attr's
 * position in it.
 */
package com.belvilio.sdk.selector;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {
    private static final String RES_INTEGER = "integer";
    private static final String RES_STRING = "string";
    private static final String RES_STYLE = "style";
    private static final String RES_MIPMAP = "mipmap";
    private static final String RES_ATTR = "attr";
    private static final String RES_LAYOUT = "layout";
    private static final String RES_DIMEN = "dimen";
    private static final String RES_ANIM = "anim";
    private static final String RES_COLOR = "color";
    private static final String RES_ID = "id";
    private static final String RES_DRAWABLE = "drawable";
    private static final String RES_RAW = "raw";

    /**
     * Maps attr names to slots 0 to 13, matching the indexes filled in getStyleableAttrs. Both
     * must be changed together.
     */
    private static Map<String, Integer> STYLEABLE_INDEXES;
    static {
        STYLEABLE_INDEXES = new HashMap<String, Integer>();
        STYLEABLE_INDEXES.put("icon", 0);
        STYLEABLE_INDEXES.put("hint", 1);
        STYLEABLE_INDEXES.put("operation", 2);
        STYLEABLE_INDEXES.put("input_type", 3);
        STYLEABLE_INDEXES.put("tv_hint_begin", 4);
        STYLEABLE_INDEXES.put("tv_click", 5);
        STYLEABLE_INDEXES.put("tv_hint_end", 6);
        STYLEABLE_INDEXES.put("title_content", 7);
        STYLEABLE_INDEXES.put("left_image", 8);
        STYLEABLE_INDEXES.put("right_image", 9);
        STYLEABLE_INDEXES.put("key_name", 10);
        STYLEABLE_INDEXES.put("key_value", 11);
        STYLEABLE_INDEXES.put("item_name", 12);
        STYLEABLE_INDEXES.put("item_value", 13);
    }


    /**
     * Returns 14 attr ids in the order STYLEABLE_INDEXES assigns. Names are qualified as
     * package:name, for example "pkg:icon". An attr the app does not define yields 0 in its slot.
     */
    public static int[] getStyleableAttrs(Context context) {
        String packageName = context.getPackageName();
        int[] attrIds = new int[14];
        attrIds[0] = getAttrId(context, packageName + ":" + "icon");
        attrIds[1] = getAttrId(context, packageName + ":" + "hint");
        attrIds[2] = getAttrId(context, packageName + ":" + "operation");
        attrIds[3] = getAttrId(context, packageName + ":" + "input_type");
        attrIds[4] = getAttrId(context, packageName + ":" + "tv_hint_begin");
        attrIds[5] = getAttrId(context, packageName + ":" + "tv_click");
        attrIds[6] = getAttrId(context, packageName + ":" + "tv_hint_end");
        attrIds[7] = getAttrId(context, packageName + ":" + "title_content");
        attrIds[8] = getAttrId(context, packageName + ":" + "left_image");
        attrIds[9] = getAttrId(context, packageName + ":" + "right_image");
        attrIds[10] = getAttrId(context, packageName + ":" + "key_name");
        attrIds[11] = getAttrId(context, packageName + ":" + "key_value");
        attrIds[12] = getAttrId(context, packageName + ":" + "item_name");
        attrIds[13] = getAttrId(context, packageName + ":" + "item_value");
        return attrIds;
    }

    /**
     * Gives an attr name's slot in the getStyleableAttrs array. For example, "hint" gives 1 and
     * "item_value" gives 13; unknown names give -1.
     */
    public static int getStyleableIndex(String attrName) {
        if (STYLEABLE_INDEXES.containsKey(attrName)) {
            return STYLEABLE_INDEXES.get(attrName).intValue();
        } else {
            return -1;
        }
    }

    public static int getAnimId(Context context, String animName) {
        return getIdentifier(context, animName, RES_ANIM);
    }

    public static int getAttrId(Context context, String attrName) {
        return getIdentifier(context, attrName, RES_ATTR);
    }

    public static int getColorId(Context context, String colorName) {
        return getIdentifier(context, colorName, RES_COLOR);
    }

    public static int getDimenId(Context context, String dimenName) {
        return getIdentifier(context, dimenName, RES_DIMEN);
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getIdentifier(context, drawableName, RES_DRAWABLE);
    }

    public static int getIntegerId(Context context, String integerName) {
        return getIdentifier(context, integerName, RES_INTEGER);
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, RES_LAYOUT);
    }

    public static int getViewId(Context context, String idName) {
        return getIdentifier(context, idName, RES_ID);
    }

    public static int getRawId(Context context, String rawName) {
        return getIdentifier(context, rawName, RES_RAW);
    }

    public static int getMipmapId(Context context, String mipmapName) {
        return getIdentifier(context, mipmapName, RES_MIPMAP);
    }

    public static int getStringId(Context context, String stringName) {
        return getIdentifier(context, stringName, RES_STRING);
    }

    public static int getStyleId(Context context, String styleName) {
        return getIdentifier(context, styleName, RES_STYLE);
    }

    /**
     * This is the single lookup behind every typed getter. The package is always the context's
     * own, so resources in other packages are not found. A null name returns 0 without calling
     * Resources, which matches the 0 Android returns when nothing matches.
     */
    private static int getIdentifier(Context context, String res, String resType) {
        if (null != res) {
            return context.getResources().getIdentifier(res, resType, context.getPackageName());
        } else {
            return 0;
        }
    }
}
