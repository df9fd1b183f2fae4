package com.lambda;

import android.content.Context;

/**
 * Hands out the app's shared services.
 */
public class AdProvider {

    /**
     * The one CrossPromotion of the app, created on the first call.
     */
    public static synchronized CrossPromotion getCrossPromotion(Context context) {
        if (CrossPromotion.instance == null) {
            CrossPromotion.instance = new CrossPromotion(context);
        }
        return CrossPromotion.instance;
    }
}
