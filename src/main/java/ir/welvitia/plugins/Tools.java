/*
 * Cordova plugin whose execute dispatches on an action name to device lookups, email and share
 * intents, a network check, native alerts through showalert, decoding a payment result, starting
 * an online purchase, and driving a progress dialog. One progress dialog is held in a static field
 * shared by every instance. init, dismiss and the setters post their changes to it on the UI
 * thread, and the setters act only when it is non-null. onlinepostbuy combines these steps: it
 * shows the dialog, posts a JSON request through doonlinebuy, opens the returned payment link or
 * toasts the error, and then dismisses the dialog.
 */
package ir.welvitia.plugins;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools extends CordovaPlugin {
        /**
         * Static, so one dialog is shared across plugin instances and persists between calls; only
         * init and onDestroy assign it, and dismiss keeps the reference so later setters still
         * reach the hidden dialog.
         */
        private static ProgressDialog pDialogObj;
        @Override
        public void onDestroy() {
                // Dismisses and clears the shared dialog so it is not left attached to the
                // activity being destroyed.
                if (pDialogObj != null) { pDialogObj.dismiss(); pDialogObj = null; }
                super.onDestroy();
        }
		
		/**
		 * A handled action reports through callbackContext and returns true. In the first group of
		 * actions, an exception sends an error and returns false. In the dialog actions, the catch
		 * sends an error and control falls through to the final return false. Unknown names also
		 * return false, which Cordova reports to JavaScript as an invalid action.
		 */
		@Override
        public boolean execute(String action,
            JSONArray args,
            CallbackContext callbackContext)
			{
				if (action.equals("getVerCode")) {
					try {
						// Looks up the app's own package; flags 0 asks for no extra details, and
						// versionCode is sent as an integer result.
						PackageInfo pInfo = cordova.getActivity().getPackageManager().getPackageInfo(cordova.getActivity().getPackageName(),0);
						callbackContext.success(pInfo.versionCode);
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				if (action.equals("model")) {
					try {
						callbackContext.success(android.os.Build.MODEL);
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				
				if (action.equals("sendEmail")) {
					try {
						final String mailto = "support@example.com";
						// ACTION_SENDTO with a bare mailto: URI limits matching to email apps; the
						// recipient, body and subject travel as extras.
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse("mailto:"));
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
						emailIntent.putExtra(Intent.EXTRA_TEXT, "سلام...");
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "تماس با برنامه همراه اولی ها");
						// startActivity would throw if no app could handle the intent, so a long
						// toast is shown instead in that case.
						if (emailIntent.resolveActivity(cordova.getActivity().getPackageManager()) != null) 
							cordova.getActivity().startActivity(emailIntent);
						else
							Toast.makeText(cordova.getActivity().getApplicationContext(), "امکان ارسال پیام در حال حاضر وجود ندارد.", Toast.LENGTH_LONG).show();
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				if(action.equals("checkMyNetwork"))
				{
					try {
						ConnectionDetector cd = new ConnectionDetector(cordova.getActivity().getApplicationContext());
						boolean isInternetPresent = cd.isConnectingToInternet();
						// Sent as the string "true" or "false", not as a boolean result.
						callbackContext.success(""+isInternetPresent);
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				if(action.equals("showconfirm"))
				{
					try {
						showalert showalert = new showalert(cordova.getActivity());
						// Arguments in order are message, title, negative button label and
						// positive button label; the dialog later answers 1 or 2 through the
						// callback.
						showalert.showconfirm(args.getString(0), args.getString(1), args.getString(2), args.getString(3), callbackContext);
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				if(action.equals("show"))
				{
					try {
						showalert showalert = new showalert(cordova.getActivity());
						// Arguments are message, title and button label; the dialog answers 2 when
						// its button is pressed or when it is cancelled.
						showalert.show(args.getString(0), args.getString(1), args.getString(2), callbackContext);
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				if(action.equals("sendresultdata"))
				{
					try {
						// args[0] is Base64 text of a UTF-8 JSON object whose status field selects
						// the alert; malformed Base64 or JSON throws to the outer catch, which
						// sends an error and returns false.
						byte[] data = Base64.decode(args.getString(0), Base64.DEFAULT);
						String text = null;
						try
						{
							text = new String(data, "UTF-8");

							JSONObject jsonobj = new JSONObject(text);
							String  status = jsonobj.getString("status");
							// Only the exact values "Error" and "Success" show an alert; any other
							// status shows nothing and still returns true.
							if(status.equals("Error"))
							{
								showalert showalert = new showalert(cordova.getActivity());
								showalert.exitalert("تراکنش تایید نشد \n چنانچه وجه از حساب شما کسر شده است، طی 72 ساعت کاری آینده از طرف بانک به حسابتان برگشت زده خواهد شد", "تراکنش ناموفق", "خب",callbackContext);
							}
							else if(status.equals("Success"))
							{
								// refId, date and products.name must all exist; if one is missing,
								// the outer catch handles it before any alert appears.
								String  refId = jsonobj.getString("refId");
								String  date = jsonobj.getString("date");
								
								JSONObject product = jsonobj.getJSONObject("products");
								String  pname = product.getString("name");
							
								// For example, details [{"pin":"123","serial":"9"}] gives a toast
								// with pin:123 and a success alert that includes the pin. If
								// details is missing or empty, or its first entry lacks pin or
								// serial, the catch below shows the alert without a pin.
								try {
									
									JSONArray productDetails = product.getJSONArray("details");
									JSONObject productDetail = productDetails.getJSONObject(0);
									
									String pin = productDetail.getString("pin");
									productDetail.getString("serial");
									
									Toast.makeText(cordova.getActivity().getApplicationContext(), "pin:"+pin, Toast.LENGTH_LONG).show();
									
									showalert showalert = new showalert(cordova.getActivity());
									showalert.exitalert("تراکنش با موفقیت انجام شد. \n "+pname+"\n زمان: "+date+"\n شماره پیگیری:"+refId+"\n رمز شارژ:"+pin, "تراکنش موفق", "خب",callbackContext);
								}catch (Exception e) {
									// The callback receives the exception message as an error,
									// while the user still sees the success alert without a pin.
									callbackContext.error(e.getMessage());
									showalert showalert = new showalert(cordova.getActivity());
									showalert.exitalert("تراکنش با موفقیت انجام شد. \n "+pname+"\n زمان: "+date+"\n شماره پیگیری:"+refId+"\n منتظر دریافت پیامک تایید باشید.","تراکنش موفق", "خب",callbackContext);
								}
							} 

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				if (action.equals("onlinepostbuy")) {
					try {
						// Shows a non-cancelable spinner before the request; init and every later
						// dismiss post to the UI thread in call order, so the dismiss cannot run
						// before the dialog is shown.
						String theme = "{theme : 'DEVICE_LIGHT',progressStyle : 'SPINNER',cancelable : false,title : '',message : 'در حال ارتباط با سرور ...'}";
						this.init(theme);
						// Arguments are the transaction type, an id, a value, the mobile number
						// and the issuer key; which of them are sent depends on the type.
						String buyTransactionType = args.getString(0);
						String id 	   			  = args.getString(1);
						String value  			  = args.getString(2);
						String mobileNo 		  = args.getString(3);
						String mpIssuerPublicKey  = args.getString(4);
						
						// config.xml's preference EasyChargeUrl can point the service elsewhere.
						String baseUrl = preferences.getString("EasyChargeUrl", "https://chr724.ir/services/v3/EasyCharge/");
						String serviceUrl ="";
						JSONObject json = new JSONObject();
						// Each of the four types builds a JSON body, posts it with doonlinebuy to
						// baseUrl plus an endpoint name, and then acts on the response status; an
						// unrecognised type sends nothing and only closes the dialog.
						if(buyTransactionType.equals("internet")){
							serviceUrl = baseUrl +"internetRecharge";
							try {
								json.put("packageId", id);
								json.put("cellphone", mobileNo);
								json.put("email", "");
								json.put("webserviceId", "YOUR_WEBSERVICE_ID");
								json.put("redirectUrl", "mciapp://");
								json.put("issuer", mpIssuerPublicKey);
								json.put("redirectToPage", "true");
								json.put("scriptVersion", "15");
								json.put("firstOutputType", "json");
								json.put("secondOutputType", "get");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// doonlinebuy returns "" on a non-200 reply or an I/O failure, so this
							// parse throws and the outer catch dismisses the dialog and reports
							// the error.
							String output = doonlinebuy(json, serviceUrl);
							JSONObject jsonobj = new JSONObject(output);
							String  status = jsonobj.getString("status");
							if(status.equals("Success"))
							{
								JSONObject paymentInfo = jsonobj.getJSONObject("paymentInfo");
								String paymentLink = paymentInfo.getString("url");
								Uri url = Uri.parse(paymentLink);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(url);
								// FLAG_ACTIVITY_NEW_TASK is required because the viewer is started
								// from the application context rather than from an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								cordova.getActivity().getApplicationContext().startActivity(intent);
							} 
							else if(status.equals("Error")){
								String errorMessage = jsonobj.getString("errorMessage");
								Toast.makeText(cordova.getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
								// The dialog is dismissed again after the type chain; dismissing
								// an already hidden dialog has no further effect.
								this.dismiss();
							}
						} 
						else if(buyTransactionType.equals("topup")){
							// A fresh body for top-ups: type takes the id and amount takes the
							// value.
							json = new JSONObject();
							serviceUrl = baseUrl +"topup";
							try {
								json.put("type", id);
								json.put("amount", value);
								json.put("cellphone", mobileNo);
								json.put("email", "");
								json.put("webserviceId", "YOUR_WEBSERVICE_ID");
								json.put("redirectUrl", "mciapp://");
								json.put("issuer", mpIssuerPublicKey);
								json.put("redirectToPage", "true");
								json.put("scriptVersion", "15");
								json.put("firstOutputType", "json");
								json.put("secondOutputType", "get");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							String output = doonlinebuy(json, serviceUrl);
							JSONObject jsonobj = new JSONObject(output);
							String  status = jsonobj.getString("status");
							if(status.equals("Success"))
							{
								JSONObject paymentInfo = jsonobj.getJSONObject("paymentInfo");
								String paymentLink = paymentInfo.getString("url");
								Uri url = Uri.parse(paymentLink);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(url);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								cordova.getActivity().getApplicationContext().startActivity(intent);
							} 
							else if(status.equals("Error")){
								String errorMessage = jsonobj.getString("errorMessage");
								Toast.makeText(cordova.getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
								this.dismiss();
							}
						}
						else if(buyTransactionType.equals("bill")){
							json = new JSONObject();
							serviceUrl = baseUrl +"bill";
							try {
								// For bills, the id and value become billId and paymentId, and a
								// fixed cellphone is sent in place of the mobile number from args.
								json.put("billId", id);
								json.put("paymentId", value);
								json.put("cellphone", "09350000000");
								json.put("email", "");
								json.put("webserviceId", "YOUR_WEBSERVICE_ID");
								json.put("redirectUrl", "mciapp://");
								json.put("issuer", mpIssuerPublicKey);
								json.put("redirectToPage", "true");
								json.put("scriptVersion", "15");
								json.put("firstOutputType", "json");
								json.put("secondOutputType", "get");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							String output = doonlinebuy(json, serviceUrl);
							JSONObject jsonobj = new JSONObject(output);
							String  status = jsonobj.getString("status");
							if(status.equals("Success"))
							{
								JSONObject paymentInfo = jsonobj.getJSONObject("paymentInfo");
								String paymentLink = paymentInfo.getString("url");
								Uri url = Uri.parse(paymentLink);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(url);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								cordova.getActivity().getApplicationContext().startActivity(intent);
							} 
							else if(status.equals("Error")){
								String errorMessage = jsonobj.getString("errorMessage");
								Toast.makeText(cordova.getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
								this.dismiss();
							}
						}
						else if(buyTransactionType.equals("chargecard")){
							json = new JSONObject();
							// Card purchases post to BuyProduct and carry only the product id;
							// value is not sent.
							serviceUrl = baseUrl +"BuyProduct";
							try {
								json.put("productId", id);
								json.put("cellphone", mobileNo);
								json.put("email", "");
								json.put("webserviceId", "YOUR_WEBSERVICE_ID");
								json.put("redirectUrl", "mciapp://");
								json.put("issuer", mpIssuerPublicKey);
								json.put("redirectToPage", "true");
								json.put("scriptVersion", "15");
								json.put("firstOutputType", "json");
								json.put("secondOutputType", "get");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							String output = doonlinebuy(json, serviceUrl);
							JSONObject jsonobj = new JSONObject(output);
							String  status = jsonobj.getString("status");
							if(status.equals("Success"))
							{
								JSONObject paymentInfo = jsonobj.getJSONObject("paymentInfo");
								String paymentLink = paymentInfo.getString("url");
								Uri url = Uri.parse(paymentLink);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(url);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								cordova.getActivity().getApplicationContext().startActivity(intent);
							} 
							else if(status.equals("Error")){
								String errorMessage = jsonobj.getString("errorMessage");
								Toast.makeText(cordova.getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
								this.dismiss();
							}
						}
						// Reached after every type, including unknown ones and any status other
						// than Success or Error, so the dialog closes on each normal exit.
						this.dismiss();
						return true;
					} catch (Exception e) {
						this.dismiss();
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				
				if (action.equals("pdialoginit")) {
					try {
						// args[0] is a JSON string of dialog options; init lists the keys and
						// their defaults.
						this.init(args.getString(0));
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				} else if (action.equals("dismiss")) {
					try {
						this.dismiss();
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				} else if (action.equals("setProgress")) {
					try {
						// Must be an integer string such as "40"; it is parsed before posting, so
						// a bad value lands in this catch.
						this.setProgress(args.getString(0));
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				} else if (action.equals("setTitle")) {
					try {
						this.setTitle(args.getString(0));
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				} else if (action.equals("setMessage")) {
					try {
						this.setMessage(args.getString(0));
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				} else if (action.equals("setMax")) {
					try {
						// Parsed before posting, like setProgress, so a non-numeric value reaches
						// this catch.
						this.setMax(args.getString(0));
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				} else if (action.equals("setCancelable")) {
					try {
						// Any text other than "true", ignoring case, makes the dialog
						// non-cancelable.
						this.setCancelable(args.getString(0));
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				} else if(action.equals("share"))
				{
					try {
						// Arguments are the subject, then the message text.
						doShare(args.getString(0), args.getString(1));
						return true;
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
						return false;
					}
				}
				return false;
			}
		
		/**
		 * Sends plain text through ACTION_SEND, started through cordova with request code 0 so
		 * that this plugin is the one given any activity result.
		 */
		private void doShare(String subject, String message)
		{
			/* Starting Share.. */
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
			cordova.startActivityForResult(this, sharingIntent, 0);
		}
		
		
		/**
		 * POSTs json.toString() as UTF-8 to serviceUrl and returns the response lines joined
		 * without line breaks, which JSON parsing does not need. Returns "" when the status is not
		 * 200 or an I/O error occurs, after dismissing the progress dialog; a timeout also shows a
		 * retry toast first.
		 */
		private String doonlinebuy(Object json,String serviceUrl)
        {
          try
          {
				String output ="";
                URL url = new URL(serviceUrl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				// Redirects are not followed, so a 3xx reply yields "".
				conn.setInstanceFollowRedirects(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("charset", "utf-8");
				// Limits only the connect phase to 5000 ms; exceeding it raises the
				// SocketTimeoutException handled below.
				conn.setConnectTimeout(5000);
				conn.setUseCaches(false);
				try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
					wr.write(json.toString().getBytes("UTF-8"));
					wr.flush();
				}
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// InputStreamReader without a charset uses the platform default, which on
					// Android is UTF-8.
					try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
						String line;
						while ((line = br.readLine()) != null) {
							output = output + line;
						}
					}
				}
				return output;
			}catch (SocketTimeoutException  e) {
			Toast.makeText(cordova.getActivity().getApplicationContext(), "ارتباط با سرور میسر نیست. لطفا دوباره امتحان کنید", Toast.LENGTH_LONG).show();	
			this.dismiss();
			return "";
			}
			catch (IOException e)
			{
			this.dismiss();
			return "";
			}
        }

		
		/**
		 * Builds and shows a new dialog on the UI thread from a JSON options string, dismissing
		 * any existing one first so only one is shown. Keys are theme, progressStyle, cancelable,
		 * title and message. Invalid JSON counts as an empty object, and an absent or unreadable
		 * key keeps its default: light device theme, spinner, cancelable, empty title and message.
		 */
		private void init(String rawArgs)
        {
            Runnable runnable = new Runnable() {
                public void run() {
                	if (pDialogObj != null) { pDialogObj.dismiss(); pDialogObj = null; }
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(rawArgs);
					}
					catch(JSONException e){ jsonObj = new JSONObject(); }

                	String theme = null;
                	int themeInt = ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT;
                	if (jsonObj.has("theme"))
                	{
                		try {
							theme = jsonObj.getString("theme");
						}
						catch(JSONException e){ theme = null; }
						// Only these four names change the theme; DEVICE_LIGHT, as sent by
						// onlinepostbuy, or any other value keeps the light default.
						if ("TRADITIONAL".equals(theme)) { themeInt = ProgressDialog.THEME_TRADITIONAL; }
                		else if ("DEVICE_DARK".equals(theme)) { themeInt = ProgressDialog.THEME_DEVICE_DEFAULT_DARK; }
                		if ("HOLO_DARK".equals(theme)) { themeInt = ProgressDialog.THEME_HOLO_DARK; }
                		if ("HOLO_LIGHT".equals(theme)) { themeInt = ProgressDialog.THEME_HOLO_LIGHT; }
                	}


                	String progressStyle = null;
                	int progressStyleInt = ProgressDialog.STYLE_SPINNER;
                	if(jsonObj.has("progressStyle"))
					{
						try {
							progressStyle = jsonObj.getString("progressStyle");
						} catch (JSONException e) {
						}
						// Only HORIZONTAL changes the style; it is the style that displays
						// setProgress and setMax values.
						if ("HORIZONTAL".equals(progressStyle)) progressStyleInt = ProgressDialog.STYLE_HORIZONTAL;
                	}

                	boolean cancelable = true;
                	if(jsonObj.has("cancelable"))
					{
						try {
							// getBoolean also accepts the strings "true" and "false".
							cancelable = jsonObj.getBoolean("cancelable");
						} catch (JSONException e) {
							cancelable = true;
						}
                	}

                	String title = "";
                	if(jsonObj.has("title"))
					{
						try {
							title = jsonObj.getString("title");
						} catch (JSONException e) {
							title = "";
						}
                	}

                	String message = "";
                	if(jsonObj.has("message"))
					{
						try {
							message = jsonObj.getString("message");
						} catch (JSONException e) {
							message = "";
						}
                	}

                	pDialogObj = new ProgressDialog(cordova.getActivity(), themeInt);
                    pDialogObj.setProgressStyle(progressStyleInt);
                    pDialogObj.setCancelable(cancelable);
                    // One flag governs both back-key cancellation and cancellation by a touch
                    // outside the dialog.
                    pDialogObj.setCanceledOnTouchOutside(cancelable);

                    pDialogObj.setTitle(title);
                    pDialogObj.setMessage(message);

                    pDialogObj.show();
                }
            };
            this.cordova.getActivity().runOnUiThread(runnable);
        }
		

        /**
         * Hides the dialog but keeps the reference, so setters can still update it and init will
         * dismiss it again before replacing it.
         */
        private void dismiss()
        {
            Runnable runnable = new Runnable() {
                public void run() {
                    if (pDialogObj != null) pDialogObj.dismiss();
                }
            };
            this.cordova.getActivity().runOnUiThread(runnable);
        }

        private void setProgress(String rawArgs)
        {
            // Parsed here, so a non-numeric value throws to execute's catch and not on the UI thread.
            final int progress = Integer.parseInt(rawArgs);
            Runnable runnable = new Runnable() {
                public void run() {
                    if (pDialogObj != null) pDialogObj.setProgress(progress);
                }
            };
            this.cordova.getActivity().runOnUiThread(runnable);
        }

        private void setTitle(final String title)
        {
            Runnable runnable = new Runnable() {
                public void run() {
                    // Strips one double quote at the start and one at the end, so the word Loading
                    // wrapped in quotes becomes Loading; quotes in the middle stay.
                    if (pDialogObj != null) pDialogObj.setTitle(title.replaceAll("^\"|\"$", ""));
                }
            };
            this.cordova.getActivity().runOnUiThread(runnable);
        }

        private void setMessage(final String message)
        {
            Runnable runnable = new Runnable() {
                public void run() {
                    if (pDialogObj != null) pDialogObj.setMessage(message.replaceAll("^\"|\"$", ""));
                }
            };
            this.cordova.getActivity().runOnUiThread(runnable);
        }

        private void setMax(final String max)
        {
            final int maxInt = Integer.parseInt(max);
            Runnable runnable = new Runnable() {
                public void run() {
                    if (pDialogObj != null) pDialogObj.setMax(maxInt);
                }
            };
            this.cordova.getActivity().runOnUiThread(runnable);
        }

		private void setCancelable(String rawArgs)
        {
			Runnable runnable = new Runnable() {
                public void run() {
                    // parseBoolean returns true only for "true" ignoring case; null or any other
                    // text gives false.
                    boolean cancelable = Boolean.parseBoolean(rawArgs);
					if (pDialogObj != null) {
						pDialogObj.setCancelable(cancelable);
						pDialogObj.setCanceledOnTouchOutside(cancelable);
					}
                }
            };
            this.cordova.getActivity().runOnUiThread(runnable);
        }
}
