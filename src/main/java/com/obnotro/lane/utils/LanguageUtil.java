/*
 * Builds a Context whose resources use the language saved in preferences. On API 24 and above,
 * applyLocale returns a configuration context for that locale. On older versions it returns the
 * Context unchanged, so callers see no language change there.
 */
package com.obnotro.lane.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * desc: 设置语言
 */
public class LanguageUtil {
    /**
     * SDK >= 24 时返回带已选语言配置的Context，否则原样返回
     */
    public Context applyLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocalizedContext(context);
        }
        return context;
    }
    /**
     * 适用于SDK >= 24(Android 7.0)
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context createLocalizedContext(Context context) {
        Resources resources = context.getResources();
        Locale locale = getLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // setLocales puts the same single locale at the head of the list, so list-based resource
        // lookups agree with setLocale.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }


    private Locale getLocale() {
        // The stored value indexes ConstantUtil.supportedLocales. An index past the end, such as 3
        // with three entries, falls back to the device's default locale.
        int index = SharePreUtil.getInstance().getIntOrZero("language");
        Locale[] locales = ConstantUtil.supportedLocales;
        if (index < locales.length) {
            return locales[index];
        }
        return Locale.getDefault();
    }

}
