/*
 * Holds a static Paint plus a context and a mask id, and declares no methods.
 */
package com.app.weavy.utils;

import android.content.Context;
import android.graphics.Paint;

public class MaskTransformation {
    private static Paint mMaskingPaint = new Paint();
    private Context mContext;
    private int mMaskId;
}
