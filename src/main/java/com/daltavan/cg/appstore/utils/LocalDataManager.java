/*
 * Reads and writes user settings as static helpers over SharedPreferences. The private "pad" file
 * holds the phone number, password, auto-login flag, font size, font style and theme resource. The
 * web font size is kept in a separate "gov" file. Each setter commits synchronously on the calling
 * thread, and each getter returns a fixed default when its key was never written.
 */
package com.daltavan.cg.appstore.utils;

import android.content.Context;

public class LocalDataManager
{
    private static final String NAME = "pad";

    public static String getPhoneNumber (Context context)
    {
        // Returns an empty string until a phone number has been saved.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("phoneNumber", "");
    }

    public static void setPhoneNumber(Context context, String phoneNumber)
    {
        // commit blocks until the value is written, and its boolean result is ignored.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("phoneNumber", phoneNumber).commit();
    }

    public static String getPassWord (Context context)
    {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("password", "");
    }

    public static void setPassWord(Context context, String password)
    {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("password", password).commit();
    }

    public static int getFontSize(Context context)
    {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt("font_size", 2);
    }

    public static void setFontSize(Context context, int fontSize)
    {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt("font_size",fontSize).commit();
    }

    public static void setFontStyle (Context context, int position)
    {
    	context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt("font_style", position).commit();
    }
    
    public static int getFontStyle (Context context)
    {
    	// Returns -1 until a style is saved, and getThemeResource does the same for the theme.
    	return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt("font_style", -1);
    }
    
    public static void setAutoLogin(Context context, boolean state)
    {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("auto_login", state).commit();
    }

    public static boolean isAutoLogin (Context context)
    {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("auto_login", false);
    }


    public static void setThemeResource (Context context, int bgRes)
    {
        context.getSharedPreferences(NAME,Context.MODE_PRIVATE).edit().putInt("theme_bg", bgRes).commit();
    }

    public static int getThemeResource (Context context)
    {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt("theme_bg", -1);
    }


    public static void setWebFontSize(Context context, int fontSize)
    {
        // Uses the "gov" file, so this font_size key is independent of the one in "pad". Its
        // getter defaults to 100 instead of 2.
        context.getSharedPreferences("gov", Context.MODE_PRIVATE).edit().putInt("font_size", fontSize).commit();
    }

    public static int getWebFontSize (Context context)
    {
        return context.getSharedPreferences("gov", Context.MODE_PRIVATE).getInt("font_size", 100);
    }

}
