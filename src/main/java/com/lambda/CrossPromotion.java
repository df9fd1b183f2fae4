/*
 * Builds the promotion and store addresses from the package name when constructed. `showPromotion`
 * creates a new promotion dialog and stores the result of its prompt check in a static flag shared
 * by all instances.
 */
package com.lambda;

import android.app.Activity;
import android.content.Context;

import com.lambda.rating.PromotionDialog;

import java.util.Locale;

public class CrossPromotion {

    private final Context context;
    private final String promotionUrl;
    private final String marketUrl;
    private final String playStoreUrl;
    private PromotionDialog promotion;

    /**
     * Static, so the result of the last `showPromotion` call from any instance is shared
     * process-wide.
     */
    private static boolean promotionShown = false;

    static CrossPromotion instance = null;

    public CrossPromotion(Context context) {
        this.context = context;
        // The device language, such as "en", is read once here, so a later locale change does not
        // update this address.
        promotionUrl = "http://www.promo-host.example/cross_promotion/android/get_promotions.php?app_package="
                + context.getPackageName() + "&device_locale="
                + Locale.getDefault().getLanguage() + "&is_important=";
        marketUrl = "https://market.android.com/details?id="
                + context.getPackageName();
        playStoreUrl = "https://play.google.com/store/apps/details?id="
                + context.getPackageName();
    }

    public void showPromotion(Activity activity) {

        // Each call replaces the previous dialog object held by this instance.
        promotion = new PromotionDialog();
        promotionShown = promotion.shouldShowPrompt(activity, false);

    }
}
