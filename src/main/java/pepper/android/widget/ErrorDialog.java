/*
 * Error dialog built on AlertDialog with a title, a message and a single positive "OK" button. The
 * static factories accept literal strings or string resource ids in any mix. They resolve ids
 * through the context's resources and fall back to the library's default title and message
 * strings. All of them end in the one constructor, which logs and applies the two strings.
 */
package pepper.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;

import at.talvenex.android.util.Log;

import pepper.android.R;

public class ErrorDialog extends AlertDialog {
    public static ErrorDialog newDialog(Context context, String message){
        String title = context.getResources().getString(R.string.pepper__errordialog_default_title);
        return new ErrorDialog(context, title, message);
    }

    /**
     * The message argument is a resource id here, resolved before the default title is attached.
     */
    public static ErrorDialog newDialog(Context context, int message){
        String title = context.getResources().getString(R.string.pepper__errordialog_default_title);
        String sMsg = context.getResources().getString(message);
        return new ErrorDialog(context, title, sMsg);
    }


    public static ErrorDialog newDialog(Context context, String title, String message){
        return new ErrorDialog(context, title, message);
    }

    public static ErrorDialog newDialog(Context context, int title, String message){
        return new ErrorDialog(context, context.getString(title), message);
    }

    /**
     * Unlike the other overloads, this one treats a 0 id for the title or message as "use the
     * default". For example, newDialog(ctx, 0, R.string.x) shows the default title with x's text.
     */
    public static ErrorDialog newDialog(Context context, int title, int message){
        if(title == 0){ title = R.string.pepper__errordialog_default_title; }
        if(message == 0){ message = R.string.pepper__errordialog_default_message; }
        String msgResolved = context.getResources().getString(message);
        String titleResolved = context.getResources().getString(title);
        return new ErrorDialog(context, titleResolved, msgResolved);
    }



    /**
     * Both title and message come from the default resources.
     */
    public static ErrorDialog newDialog(Context context){
        String sTitle = context.getResources().getString(R.string.pepper__errordialog_default_title);
        String sMsg = context.getResources().getString(R.string.pepper__errordialog_default_message);
        return new ErrorDialog(context, sTitle, sMsg);
    }

    public ErrorDialog(Context context, String title, String message) {
        super(context);
        Log.v(this, "title: "+title+", msg: "+message);
        this.setTitle(title);
        this.setMessage(message);
        // A null Message means clicking OK runs no callback. The dialog only dismisses, as
        // AlertDialog buttons do.
        this.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (Message)null);
    }

}
