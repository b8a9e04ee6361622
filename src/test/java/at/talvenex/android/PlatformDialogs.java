package at.talvenex.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an activity's managed dialogs as the platform does: each is created before its first
 * onPrepareDialog and prepared again on each show. Robolectric's ShadowActivity prepares one once,
 * before it is created, when its content views can't be found yet.
 */
@Implements(Activity.class)
public class PlatformDialogs extends ShadowActivity {

    @RealObject
    private Activity activity;
    private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        ActivityReflector calls = reflector(ActivityReflector.class, activity);
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            dialog = calls.onCreateDialog(id);
            if (dialog == null) {
                return false;
            }
            dialog.create();
            dialogs.put(id, dialog);
        }
        calls.onPrepareDialog(id, dialog);
        dialog.show();
        return true;
    }
}
