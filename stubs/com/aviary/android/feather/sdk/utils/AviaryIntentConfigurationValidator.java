// Stand-in for the Aviary photo editor SDK: AviaryIntentConfigurationValidator, plain,
// not the real library.
package com.aviary.android.feather.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.aviary.android.feather.sdk.StandInEditorActivity;

/** Checks that the app's manifest declares the editor activity. */
public final class AviaryIntentConfigurationValidator {

    private AviaryIntentConfigurationValidator() {
    }

    /**
     * @throws IllegalStateException when {@link StandInEditorActivity} is not declared in the
     *         app's manifest
     */
    public static void validateConfiguration(Context context) throws IllegalStateException {
        ComponentName editor = new ComponentName(context, StandInEditorActivity.class);
        try {
            context.getPackageManager().getActivityInfo(editor, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Activity " + editor.getClassName()
                    + " is not declared in the AndroidManifest.xml", e);
        }
    }
}
