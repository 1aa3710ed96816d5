/*
 * Stand-in for com.zhy.changeskin.SkinManager (the ChangeSkin library, not served here).
 * Only the members the app calls: getInstance, register, unregister, changeSkin(suffix) and
 * injectSkin(View). A view asks for a skin through its tag "skin:<resName>:<attr>" (attr is
 * background, textColor or src); the resource "<resName>_<suffix>" is applied when R has it.
 * The chosen suffix is kept in the app's preferences and read back when the manager is first
 * created; a registering activity gets the current skin once its views are laid out.
 */
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    private static SkinManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();
    private Context context;
    private String suffix;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        context = activity.getApplicationContext();
        if (suffix == null) {
            suffix = prefs().getString("suffix", "default");
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                injectSkin(decor);
            }
        });
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** Keeps the suffix and re-applies the skin to every registered activity. */
    public void changeSkin(String suffix) {
        this.suffix = suffix;
        if (context != null) {
            prefs().edit().putString("suffix", suffix).commit();
        }
        for (Activity activity : new ArrayList<Activity>(activities)) {
            injectSkin(activity.getWindow().getDecorView());
        }
    }

    public void injectSkin(View view) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("skin:")) {
            String[] parts = ((String) tag).split(":");
            if (parts.length == 3) {
                apply(view, parts[1] + "_" + suffix, parts[2]);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                injectSkin(group.getChildAt(i));
            }
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("changeskin", Context.MODE_PRIVATE);
    }

    private void apply(View view, String name, String attr) {
        Resources rs = view.getResources();
        String pkg = view.getContext().getPackageName();
        int color = rs.getIdentifier(name, "color", pkg);
        int drawable = rs.getIdentifier(name, "drawable", pkg);
        if ("background".equals(attr)) {
            if (color != 0) {
                view.setBackgroundColor(rs.getColor(color));
            } else if (drawable != 0) {
                view.setBackgroundResource(drawable);
            }
        } else if ("textColor".equals(attr) && color != 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(rs.getColorStateList(color));
        } else if ("src".equals(attr) && drawable != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawable);
        }
    }
}
