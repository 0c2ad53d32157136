/*
 * Shows native alert dialogs on a supplied Context and reports button choices to JavaScript
 * through a CallbackContext. Each method loads a font from the app's www/fonts assets and builds
 * and shows the dialog. It then finds the message and button views by their android.R ids to set
 * font and text size; these lookups come after show() because only then do the views exist.
 * showconfirm answers 1 for the negative button or a cancel and 2 for the positive button, show
 * answers 2 for either, and exitalert cannot be cancelled.
 */
package ir.welvitia.plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

import ir.welvitia.mciapp.MainActivity;
import ir.welvitia.mciapp.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class showalert extends MainActivity 
{
	/**
	 * All dialogs are built on this Context and assets are read from it; Tools passes the Cordova
	 * activity.
	 */
	private Context _context;
	/**
	 * Reloaded from assets on each call and applied to the views of the dialog just shown.
	 */
	Typeface face;
	public showalert(Context context){
	  this._context = context;
	}
	
	/**
	 * The result is always OK with 1 or 2, never an error, so JavaScript tells the choice apart by
	 * the number alone.
	 */
	public void showconfirm(String message, String title,String negativeTitle, String positiveTitle,final CallbackContext callbackContext) {
		face = Typeface.createFromAsset(_context.getAssets(),"www/fonts/WebYekan.ttf");
		AlertDialog dialog = new AlertDialog.Builder(_context)
			.setTitle(title)
			.setMessage(message)
			.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 1));
				}
			})
			.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 2));
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// The back key or a touch outside answers as the negative button does.
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 1));
				}
			})
			.setIcon(R.mipmap.ic_launcher)
			.show();
			
			 TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			 // In AlertDialog's layout, button1 is the positive button and button2 the negative
			 // one.
			 TextView btn1 = (TextView) dialog.findViewById(android.R.id.button1);
			 TextView btn2 = (TextView) dialog.findViewById(android.R.id.button2);
			 
			 textView.setTypeface(face);
			 btn1.setTypeface(face);
			 btn2.setTypeface(face);
			 textView.setTextSize(16);
			 btn1.setTextSize(18);
			 btn2.setTextSize(18);
	}
	
	public void show(String message, String title,final String buttonTitle, final CallbackContext callbackContext) {
		face = Typeface.createFromAsset(_context.getAssets(),"www/fonts/WebYekan.ttf");
		AlertDialog dialog = new AlertDialog.Builder(_context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 2));
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// The back key or a touch outside answers as the button does.
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 2));
				}
			})
			.setIcon(R.mipmap.ic_launcher)
			.show();
			
			 TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			 TextView btn1 = (TextView) dialog.findViewById(android.R.id.button1);
			 textView.setTypeface(face);
			 btn1.setTypeface(face);
			 textView.setTextSize(18);
			 btn1.setTextSize(20);
			
	}
	
	/**
	 * Non-cancelable, so the back key and outside touches do nothing; the single button is the
	 * only way to close it.
	 */
	public void exitalert(String message, String title,String buttonTitle, final CallbackContext callbackContext) {
		face = Typeface.createFromAsset(_context.getAssets(),"www/fonts/WebYekan.ttf");
		AlertDialog dialog = new AlertDialog.Builder(_context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setIcon(R.mipmap.ic_launcher)
			.setCancelable(false)
			.show();
			
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			TextView btn1 = (TextView) dialog.findViewById(android.R.id.button1);
			textView.setTypeface(face);
			btn1.setTypeface(face);
			textView.setTextSize(18);
			btn1.setTextSize(20);
	}
}
