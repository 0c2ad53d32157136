/*
 * Sets up a Cordova web activity that loads the app's start page and then runs a few launch-time
 * checks in native code. onCreate loads a bundled font into the face field, shows a toast when the
 * SIM operator code differs from one fixed value, and reads two boolean flags from the private
 * "PREFERENCE" store. One flag controls a change-log dialog and the deletion of the app-data
 * folder. The other controls a terms dialog. Each dialog's OK handler clears its own flag, so the
 * dialog comes back on every launch until the user confirms it.
 */
package ir.welvitia.mciapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            // Only sends the task behind other apps; the rest of onCreate still runs, so the page
            // loads and the dialogs are built even when started this way.
            moveTaskToBack(true);
        }

        // launchUrl is the start page field inherited from CordovaActivity.
        loadUrl(launchUrl);
        // Must stay before the dialog calls below, because both dialog methods apply face to their
        // views; while it is still null they would get the default typeface.
        face= Typeface.createFromAsset(getAssets(), "www/fonts/WebYekan.ttf");

        // warn when the SIM does not belong to the expected operator
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

       String operator = telephonyManager.getSimOperator();

       // Any code other than the single accepted one, compared ignoring case, only triggers a
       // toast; launch carries on normally, so this warns and blocks nothing.
       if(!operator.equalsIgnoreCase("43211")){
			showalertOp(operator) ;
	   }

        // Both flags default to true, so a fresh install or cleared app data shows both dialogs;
        // renaming a key makes every user see that dialog again.
        boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun-21", true);

        boolean ver30 = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("ver-30", true);
        // The deletion runs right away, not in the OK handler, so until OK is pressed the flag
        // stays true and the folder is wiped again on each launch.
        if(ver30) {

            // show the change log once and wipe the stored app data
            shownewverdialog();
            // The path is the data root plus this package's folder, giving the app-data subfolder
            // of the app's internal files directory.
            String path = Environment.getDataDirectory().getAbsolutePath() +
                    "/data/ir.welvitia.mciapp/files/app-data";
            Log.v("fileadres", path);
            File file = new File(path);
            DeleteRecursive(file);
        }

        // When both flags are true, this dialog is shown after the change-log one and so appears
        // on top of it.
        if(firstrun)
            showfirstrundialog();

    }

    /**
     * Custom font shared by both dialogs; it is null until onCreate assigns it.
     */
    Typeface face;

    private void showalertOp(String operator) {


        String alertstring = "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u062a\u0646\u0647\u0627 \u0642\u0627\u0628\u0644 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0628\u0631\u0627\u06cc \u0645\u0634\u062a\u0631\u06a9\u06cc\u0646 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u0627\u0633\u062a .";
		
		Toast.makeText( getApplicationContext(),alertstring, Toast.LENGTH_LONG).show(); 

    }

    /**
     * The dialog cannot be dismissed with Back or an outside tap, because of setCancelable(false),
     * so OK is the only way out and it clears the ver-30 flag.
     */
    private void shownewverdialog() {

        String strtitle = " \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u0627\u062e\u06cc\u0631";
        String strtext = "1399/11/22  ver 2.6.0\n" +
                "\u062f\u0631\u06af\u0627\u0647 \u0622\u0641\u0644\u0627\u06cc\u0646 (USSD) \u062f\u0648\u0628\u0627\u0631\u0647 \u0641\u0639\u0627\u0644 \u0634\u062f. \u0627\u0632 \u067e\u0633 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0631\u0627\u06cc \u062e\u0631\u06cc\u062f \u0634\u0627\u0631\u0698 \u0648 \u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0627\u0632 \u062f\u0631\u06af\u0627\u0647 \u0622\u0641\u0644\u0627\u06cc\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f." +
                "\n";
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle(strtitle)
                .setMessage(strtext)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences settings = getSharedPreferences("PREFERENCE",
                                MODE_PRIVATE);
                        // apply() writes to disk in the background and returns at once, but the
                        // in-memory value changes immediately, so later reads in this process
                        // already see false.
                        settings.edit().putBoolean("ver-30", false).apply();


                    }
                })
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .show();
        // These lookups must follow show(), since the dialog's views are only created when it is
        // shown.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);

        TextView button1 = (TextView) dialog.findViewById(android.R.id.button1);
        TextView button2 = (TextView) dialog.findViewById(android.R.id.button2);

        textView.setTypeface(face);
        button1.setTypeface(face);
        button2.setTypeface(face);

        // setTextSize(float) takes scaled pixels, so 16 and 18 follow the user's system font-size
        // setting.
        textView.setTextSize(16);
        button1.setTextSize(18);
        button2.setTextSize(18);

    }

    /**
     * Accepting clears firstrun-21; refusing closes the activity with the flag untouched, so the
     * terms are asked again on the next launch.
     */
    private void showfirstrundialog() {


        String strtitle = "\u0634\u0631\u0627\u06cc\u0637 \u0648 \u0642\u0648\u0627\u0646\u06cc\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647";
        String strtext = "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc\u060c \ufebf\ufee4\ufee6 \ufe97\ufeb8\ufb91\ufeae \ufe8d\ufeaf \ufea3\ufeb4\ufee6 \ufe8d\ufee7\ufe98\ufea8\ufe8e\ufe8f \u0634\u0645\u0627\u060c \ufe97\ufeee\ufe9f\ufeea \ufeb7\ufee4\ufe8e \ufead\ufe8d \u0628\u0647 \ufee7\ufb91\ufe8e\ufe95 \ufeaf\ufbfe\ufeae \ufe9f\ufee0\ufe90 \u0645\u06cc\u200c\u0646\u0645\u0627\u06cc\u06cc\u0645:" +
                "\n" +
                "1- \u06a9\u0644\u06cc\u0647 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644\u06cc\u200c\u0647\u0627 \u0627\u0632 \u0633\u0627\u06cc\u062a \u0634\u0631\u06a9\u062a \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u0627\u0633\u062a\u062e\u0631\u0627\u062c \u0634\u062f\u0647 \u0627\u0633\u062a \u0648 \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644\u06cc\u200c\u0647\u0627 \u0647\u06cc\u0686 \u06af\u0648\u0646\u0647 \u0645\u0633\u0626\u0648\u0644\u06cc\u062a\u06cc \u062f\u0631 \u0642\u0628\u0627\u0644 \u0635\u062d\u062a \u0622\u0646\u0647\u0627 \u0646\u062f\u0627\u0631\u062f." +
                "\n" +
                "2- \u0628\u0627 \u062a\u0648\u062c\u0647 \u0628\u0647 \u0627\u06cc\u0646\u06a9\u0647 \u0628\u0633\u062a\u0647\u200c\u0647\u0627 \u0648 \u0637\u0631\u062d\u200c\u0647\u0627\u06cc \u062a\u0634\u0648\u06cc\u0642\u06cc \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u0637\u06cc \u062c\u0634\u0646\u0648\u0627\u0631\u0647\u200c\u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641 \u062f\u0631 \u062d\u0627\u0644 \u062a\u063a\u06cc\u06cc\u0631 \u0627\u0633\u062a\u060c \u0647\u0645\u06cc\u0634\u0647 \u0627\u0632 \u0622\u062e\u0631\u06cc\u0646 \u0646\u0633\u062e\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f." +
                "\n" +
                "3- \u062f\u0631\u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u062e\u062f\u0645\u0627\u062a \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u0633\u0648\u0627\u0644 \u06cc\u0627 \u0645\u0634\u06a9\u0644\u06cc \u062f\u0627\u0631\u06cc\u062f \u0628\u0627 \u0645\u0631\u06a9\u0632 \u062e\u062f\u0645\u0627\u062a \u0628\u0627 \u0634\u0645\u0627\u0631\u0647 9990 \u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f.";
        // Not cancelable, so the user must press one of the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle(strtitle)
                .setMessage(strtext)
                .setPositiveButton("\u0642\u0628\u0648\u0644 \u062f\u0627\u0631\u0645", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences settings = getSharedPreferences("PREFERENCE",
                                MODE_PRIVATE);
                        settings.edit().putBoolean("firstrun-21", false).apply();


                    }
                }).setNegativeButton("\u0646\u0645\u06cc\u200c\u067e\u0630\u06cc\u0631\u0645", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Closes this activity without saving anything, which leaves the flag at
                        // true.
                        finish();


                    }
                })
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .show();
        // Same styling as the change-log dialog; here button2 is the refusal button.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);

        TextView button1 = (TextView) dialog.findViewById(android.R.id.button1);
        TextView button2 = (TextView) dialog.findViewById(android.R.id.button2);

        textView.setTypeface(face);
        button1.setTypeface(face);
        button2.setTypeface(face);

        textView.setTextSize(16);
        button1.setTextSize(18);
        button2.setTextSize(18);

    }

    // deletes a file, or a directory together with everything inside it
    void DeleteRecursive(File fileOrDirectory) {
        // Children go first because File.delete() fails on a directory that still has entries; the
        // recursion empties the deepest folders before their parents.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        // A path that does not exist is neither a directory nor deletable, so the call just
        // returns false and nothing changes.
        fileOrDirectory.delete();

    }
}
