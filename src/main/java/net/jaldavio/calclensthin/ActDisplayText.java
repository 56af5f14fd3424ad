/*
 * Shows one of four HTML text pages (help, about and two others) in a web view. The page is chosen
 * by a static page id that onCreate restores from PrefsStore. The options menu either opens
 * another activity and finishes this one, or switches the page in place, saving the choice and
 * redrawing through showPage. showPage sets the window title and summary line, picks the asset
 * file, patches placeholders in the HTML by plain text replacement and loads it with the asset
 * folder as base URL. onPrepareOptionsMenu hides the menu entry of the page already shown.
 */
package net.jaldavio.calclensthin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActDisplayText extends Activity implements TextWatcher, TextView.OnEditorActionListener {

	/**
	 * Static, so every instance of this activity shares the chosen page; onCreate overwrites it
	 * from PrefsStore, so this default only matters until then.
	 */
	private static PageId currentPage = PageId.enPA_about;

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activdisplaytext);
		// Must be read before showPage, which takes the title, summary and asset file from this
		// value; ActOptions saves the wanted page before starting this activity.
		ActDisplayText.currentPage = PrefsStore.loadMenuPage(this);
		// Load the display metrics; the values read here are not used.
		try {
			ScreenInfo.loadDisplayMetrics(this);
			int screenWidthDp = ScreenInfo.getWidthDp();
			DeviceType device = ScreenInfo.getDeviceType();
			boolean isPhone = device == DeviceType.SMARTPHONE; 
		} catch (Exception e1) {
		}
		showPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_secondary, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Always returns false, so editor actions are left to the default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Options and Units start another activity and finish this one, and Rate and Suggest show
		// a dialog and keep the page. The four page entries only change currentPage and break out
		// to the save-and-redraw steps below.
		switch (item.getItemId()) {
		case R.id.menuOptions:
			Intent intent_opt = new Intent(this, ActOptions.class);
	        startActivity(intent_opt);
			finish();
			
		    return super.onOptionsItemSelected(item);
	
	    case R.id.menuUnits:
			Intent intent_uns = new Intent(this, ActUnits.class);
	        startActivity(intent_uns);
			finish();
			
		    return super.onOptionsItemSelected(item);

		case R.id.menuHelp:
			ActDisplayText.currentPage = PageId.enPA_help;
			break;

		case R.id.menuRate:
			AppDialogs.showRateDialog(this);
		    return super.onOptionsItemSelected(item);

		case R.id.menuSuggest:
			AppDialogs.showSuggestDialog(this);
		    return super.onOptionsItemSelected(item);
		
		case R.id.menuAbout:
			ActDisplayText.currentPage = PageId.enPA_about;
			break;
		
		case R.id.menuQioptiq:
			ActDisplayText.currentPage = PageId.enPA_qioptiq;
			break;

		case R.id.menuQioptiqApps:
			ActDisplayText.currentPage = PageId.enPA_qioptiq_apps;
			break;

		default:
		    return super.onOptionsItemSelected(item);
	    }

		// Saving here lets a later onCreate reopen the page last picked from the menu.
		PrefsStore.saveMenuPage(this, ActDisplayText.currentPage);

		showPage();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = false;
		Boolean Hide = false;
		Boolean Enabled = false;
		MenuItem item;
		// For each page id other than main and options, the matching menu item is disabled and
		// hidden while that page is shown; e.g. on the about page the About entry disappears while
		// Help stays.
		for(PageId p: PageId.values()) {
			if (p != PageId.enPA_main && p != PageId.enPA_options) { 
				Hide = p == ActDisplayText.currentPage;
				Enabled = !Hide;

				switch (p) {
					case enPA_help: item = menu.findItem(R.id.menuHelp); break;
						
					case enPA_qioptiq_apps: item = menu.findItem(R.id.menuQioptiqApps); break;
	
					case enPA_qioptiq: item = menu.findItem(R.id.menuQioptiq); break;
					
					case enPA_about: item = menu.findItem(R.id.menuAbout); break;
					
					default: return result;
		    	}
				item.setEnabled(Enabled);
				item.setVisible(!Hide);
			}
		}
		
		result = super.onPrepareOptionsMenu(menu);
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	private void showPage() {
		try {
			// The title is the app name, a colon and the current page's label; a page with none of
			// the four ids gets an empty label.
			setTitle(new StringBuilder().
					append(this.getString(R.string.app_name_mid)).
					append(": ").
					append(
						(String)(
							currentPage == PageId.enPA_help ?
								getText(R.string.menu_help)
								: currentPage == PageId.enPA_about ?
									getText(R.string.menu_about)
									: currentPage == PageId.enPA_qioptiq ?
										getText(R.string.menu_qioptiq)
										: currentPage == PageId.enPA_qioptiq_apps ?
											getText(R.string.menu_qioptiq_apps)
											: ""
						)
					)
				);
			
			TextView textViewADTTitle = (TextView) findViewById(R.id.textViewADTTitle);
			// The help page still gets its summary text, but the view is hidden; the other three
			// pages show theirs.
			if(currentPage == PageId.enPA_help) {
				textViewADTTitle.setText(R.string.menu_help_summary);
	            textViewADTTitle.setVisibility(View.GONE);
			} else {
				if (currentPage == PageId.enPA_about) {
					textViewADTTitle.setText(R.string.menu_about_summary);
		            textViewADTTitle.setVisibility(View.VISIBLE);
				} else {
					if (currentPage == PageId.enPA_qioptiq) {
						textViewADTTitle.setText(R.string.menu_qioptiq_summary);
			            textViewADTTitle.setVisibility(View.VISIBLE);
					} else {
						if (currentPage == PageId.enPA_qioptiq_apps) {
							textViewADTTitle.setText(R.string.menu_qioptiq_apps_summary);
				            textViewADTTitle.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			// baseUrl makes relative links in the HTML resolve against the asset folder.
			// assetPath is the same folder as a path for AssetManager.open.
			StringBuilder baseUrl = new StringBuilder("file:///android_asset/").append("activeTextDisplay/");
			StringBuilder assetPath = new StringBuilder("activeTextDisplay/");

			try {
				if (currentPage == PageId.enPA_help) {
					assetPath.append("text_help.html");

				} else {
					if (currentPage == PageId.enPA_about) {
						assetPath.append("text_about.html");

					} else {
						if (currentPage == PageId.enPA_qioptiq) {
							assetPath.append("text_qioptiq.html");

						} else {
							if (currentPage == PageId.enPA_qioptiq_apps) {
								assetPath.append("text_qioptiqapps.html");

							} else {
								return;
				}	}	}	}

				// Reached only after one of the four file names was appended; any other page
				// returned above and left the web view unchanged.
				InputStream Fin = getResources().getAssets().open(assetPath.toString());

				WebView webViewADTContent = (WebView) findViewById(R.id.webViewADTContent);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			           webViewADTContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				String FileContent = InputStreamToString(Fin);

				// The placeholder becomes a year range ending in the current year by the device
				// clock; only its first occurrence is replaced.
				FileContent = replaceFirst(FileContent, "CopyRightDateHere", new StringBuilder().append
						("2011 - ").append(
								(new SimpleDateFormat("yyyy")).format(new Date())).toString());
				int screenWidthDp = ScreenInfo.getWidthDp();
				// Below 400 dp wide, the first attribute spelled href_smallscreen becomes a real
				// href, since browsers ignore the unknown name; e.g. 360 dp turns it on, 411 dp
				// does not.
				if (screenWidthDp < 400) {
			    	FileContent = replaceFirst(FileContent, "href_smallscreen", "href");
				}
				// The same switch for href_css3, turned on from Ice Cream Sandwich MR1 up
				// regardless of width.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	    	    	FileContent = replaceFirst(FileContent, "href_css3", "href");
				
				webViewADTContent.loadDataWithBaseURL(baseUrl.toString(), FileContent, "text/html", "utf-8", null);
			} catch (Exception e) {
				// Any failure to open, read or load the page is logged, and the web view keeps
				// what it showed before.
				Log.e("FileIO", "InputStreamToString failure", e);
			}
				
		} catch (Exception e1) {
		}
	}

	// Replaces the first literal occurrence of target, if any.
	private static String replaceFirst(String text, String target, String replacement) {
		StringBuilder builder = new StringBuilder();
		builder.append(text);
		int start = builder.indexOf(target);
		// end is computed even when start is -1 but only used after the check. Example: "a
		// href_css3=x" with target "href_css3" gives start 2, end 11, result "a href=x".
		int end = target.length() + start;
		if (start >= 0) {
			builder.replace(start, end, replacement);
		}
		return builder.toString();
	}

	/**
	 * Reads the whole stream as UTF-8 line by line and appends "\n" after each line, so CRLF
	 * endings become LF and a last line without a newline gains one. Both the reader and the
	 * stream are closed before returning.
	 */
	private static String InputStreamToString(final InputStream Fin) throws IOException {
		StringBuffer strContent = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(Fin, "UTF-8"));

		String Line;
	    while ((Line = in.readLine()) != null)
	    	strContent.append(Line + "\n");

	    in.close();
	    Fin.close();
		return strContent.toString();
    }

}
