/*
 * Runs the main calculator screen: three parameter slots and an aperture row, each with a value
 * edit, slider, nudge buttons and range edits, plus a result table, a depth-of-field table and a
 * draggable lens or nomogram drawing. Typed values, slider moves, drags and menu choices write
 * into the static LensDiagram model; refreshParams or a fixed run of update methods then
 * recalculates and copies model values back into the views. All these paths share inputState: most
 * handlers act only at 0, updates hold it at 1 so their own setText and setProgress calls are not
 * taken as edits, and 2 or 3 mark a drag. onCreate binds views and listeners, and onStart fills
 * every control.
 */
package net.jaldavio.calclensthin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.List;

/**
 * Main activity: parameter rows with sliders and range edits, result table,
 * depth of field table and lens drawing.
 *
 * inputState guards against nested UI updates (0 idle, 1 updating,
 * 2 lens drag, 3 nomogram drag).
 */
public class ActMain extends Activity 
	implements TextWatcher, 
				View.OnClickListener,
				View.OnLongClickListener,
				View.OnTouchListener,
				SeekBar.OnSeekBarChangeListener,
				TextView.OnEditorActionListener {

	/** Static so they outlast the activity instance. **/
	private static boolean initialized = false;
	/**
	 * Toggled by the full-screen menu item. onCreate sets it to true only the first time it runs
	 * while the class is loaded, guarded by initialized, so a recreated activity keeps the toggled
	 * value. updateFullScreen reads it on the non-smartphone layout, where true shows the
	 * parameter scroller and false removes it.
	 */
	private static boolean fullScreen;
	
	/**
	 * Besides the values listed above, onClick leaves this at 1 while a type dialog is open, and
	 * resetInputState sets it back to 0 from outside. While it is not 0, onProgressChanged, the
	 * typed-value apply methods and refreshParams do nothing, so a value stuck above 0 blocks
	 * slider and typed input.
	 */
	int inputState = 0;
	
	// Main view group
	TableRow apertureParamRow;
	/**
	 * Indexed by slot 0..2. The aperture row lives in the separate aperture fields, which
	 * bindParamRow fills when called with index 3, so loops over slots run 0..2 and handle the
	 * aperture afterwards.
	 */
	TableRow[] parameterRows = new TableRow[3];

	// The 3 params and the aperture row (index 3) with their controls
	private ImageButton[] parameterTypeButtons = new ImageButton[3];
	private ImageButton apertureTypeButton;
	TextView[] parameterTypeLabels = new TextView[3];
	TextView apertureTypeLabel;
	EditTextPlus[] parameterValueEdits = new EditTextPlus[3];
	EditTextPlus apertureValueEdit;
	TableRow[] parameterSeekRows = new TableRow[3];
	TableRow apertureSeekRow;
	SeekBar[] parameterSeekBars = new SeekBar[3];
	SeekBar apertureSeekBar;
	ImageButton[] parameterNudgeLeft = new ImageButton[3];
	ImageButton apertureNudgeLeft;
	ImageButton[] parameterNudgeRight = new ImageButton[3];
	ImageButton apertureNudgeRight;
	TableRow[] parameterRangeRows = new TableRow[3];
	TableRow apertureRangeRow;
	private EditTextPlus[] parameterRangeMinEdits = new EditTextPlus[3];
	private EditTextPlus apertureRangeMin;
	private EditTextPlus[] parameterRangeMaxEdits = new EditTextPlus[3];
	private EditTextPlus apertureRangeMax;
	
	// f number button and image height buttons
	private ImageButton fnoButton;
	private ImageButton imageHeightButton1;
	private ImageButton imageHeightButton2;

	/**
	 * Filled by bindResultRow in onCreate with the types fd through ud in rows 0..8 and sr through
	 * MTF in rows 9..15. updateResults and updateTableVisibility walk VariableType ranges and
	 * advance a row counter, so the order of the bindings has to match the enum order they walk.
	 */
	private TextView[] resultTypeLabels = new TextView[16];
	private TextView[] resultValueLabels = new TextView[16];

	private TableRow resultHeaderRow;
	private TextView resultObjectTypeLabel;
	private TextView resultImageTypeLabel;
	
	/**
	 * Seven depth-of-field rows, indexed in the order of the DofKey range
	 * enDOF0_CofC..enDOF6_NearDisHyp; updateTableVisibility walks that range with a counter over
	 * these arrays.
	 */
	private TextView[] dofTypeLabels = new TextView[7];
	private TextView[] dofValueLabels = new TextView[7];
	
	/**
	 * The news strip views; NewsArea.updateNewsArea always receives these four together, from
	 * refreshAdvert, dismissAdvert and layoutForDevice.
	 */
	RelativeLayout advertLayout;
	TextView advertText; 
	TextView advertTextUp;
	ImageButton advertHideButton;
	
	// Headers
	private TextView paramCaption;
	private TextView resultCaption;
	
	// Buttons
	private ImageButton paramsExpandButton;
	private ImageButton resultsExpandButton;
	private ImageButton undoButton;
	
	// Views affected by orientation
	private ScrollView mainParamsScroller;
	/**
	 * Shown only on the non-smartphone layout; layoutForDevice hides it on phones.
	 */
	private View detailWidthAdjust;
	/**
	 * Used on the smartphone layout, while lensImageLarge is used otherwise; updateResults,
	 * updateLensVisibility and the drawing share choose between them with
	 * ScreenInfo.getOrientationType().
	 */
	private ImageViewLens lensImageSmall;
	ImageViewLens lensImageLarge;

	/**
	 * Working copy of the result-area checkboxes while the areas dialog from showResultAreasDialog
	 * is open; it is cloned from ScreenInfo flags each time that dialog opens.
	 */
	boolean[] resultAreaFlags;

	int selectedChoiceIndex = -1;
	/**
	 * Passed as the preselected item when the image-height dialog opens; both indices start at -1.
	 */
	int confirmedChoiceIndex = -1;

	public ActMain() {
		nomogramDragging = false;
	}
	

    /**
     * Links forward focus first to secondMaybe to fallback and returns fallback as the last focus
     * target of the row. Unlike chainFocus4 it checks no visibility, so all three views are
     * assumed to be shown.
     */
    private static View chainFocus3(View first, View secondMaybe, View fallback) {
        linkFocus(first, secondMaybe);
        linkFocus(secondMaybe, fallback);
        return fallback;
    }

    /**
     * Links first to secondMaybe, then continues through other and fallback only while they are
     * visible, returning the last view reached. Example: value edit visible but option button
     * invisible links button, label, edit and returns the edit; an invisible edit returns the
     * label. The caller links onward from whatever is returned.
     */
    private static View chainFocus4(View first, View secondMaybe, View other, View fallback) {
        linkFocus(first, secondMaybe);
        if (other.getVisibility() == View.VISIBLE) {
            linkFocus(secondMaybe, other);
            if (fallback.getVisibility() == View.VISIBLE) {
                linkFocus(other, fallback);
            } else {
                fallback = other;
            }
        } else {
            fallback = secondMaybe;
        }
        return fallback;
    }
    
	/**
	 * Pads a caption to a fixed width for shared text.
	 */
	private static String padLabel(TextView caption) {
		// %1$-30s left-justifies the caption in a field of at least 30 characters. Longer captions
		// are kept whole, so the tab that follows then starts further right.
		return String.format("%1$-30s", caption.getText());
	}
	
	// Context menu groups
	private final int typeMenuGroup1 = 10;
	private final int typeMenuGroup2 = 11;
	private final int typeMenuGroup3 = 12;
	private final int apertureMenuGroup = 20;		
	
	private String cancelLabel = "Cancel";
	private String drawingTypeTitle = "Choose drawing type[s]";
	private String shareTypeTitle = "Choose share type";
	
	/**
	 * Package-visible statics hold the last dialog of each kind created here, so they can be
	 * reached without a reference to this activity.
	 */
	private static AlertDialog tweetsDialog;
	static AlertDialog fnoDialog;
	static AlertDialog cofcDialog;
	
	/**
	 * Put in front of every depth-of-field value when the f-number is below its minimum, together
	 * with red text.
	 */
	private final String bulletPrefix = "* ";
	
	/**
	 * Null until startTweetFetch first runs, and set back to null by restartTweetFetch. A task
	 * whose status is FINISHED is replaced by a new one rather than executed again.
	 */
	TweetFetchTask twitterDownloader;

	/**
	 * Created on the first drag in beginDrag and released in onDestroy.
	 */
	private ToneGenerator grabTone;

	
	private String tweetToastText(FetchState state) {
		// Picks the toast text for a fetch state in two languages, using the _de resources when
		// the language is not English. Only NO_INTERNET and NO_TWEETS have their own text; the
		// three progress states and any other state share the still-downloading message.
		String toastText;
		if (UiStrings.getLanguage() == Language.ENGLISH) {
			switch (state) {
				case NO_INTERNET:
					toastText = getString(R.string.app_main_activity_tweets_toast_no_internet);
					break;
				case NO_TWEETS:
					toastText = getString(R.string.app_main_activity_tweets_toast_no_tweets);
					break;
				case TWEETS_PRE_CHECKED:
				case TWEETS_READING:
				case TWEETS_READY:
				default:
					toastText = getString(R.string.app_main_activity_tweets_toast_still_downloading);
					break;
			}
		}
		else {
			switch (state) {
				case NO_INTERNET:
					toastText = getString(R.string.app_main_activity_tweets_toast_no_internet_de);
					break;
				case NO_TWEETS:
					toastText = getString(R.string.app_main_activity_tweets_toast_no_tweets_de);
					break;
				case TWEETS_PRE_CHECKED:
				case TWEETS_READING:
				case TWEETS_READY:
				default:
					toastText = getString(R.string.app_main_activity_tweets_toast_still_downloading_de);
					break;
			}
		}
		
		return toastText;
	}
	
	
	/**
	 * Build a string of current design data, optionally including the result
	 * tables.
	 */
	private String buildShareText(boolean includeResult) {
		// Builds the text line by line: the upper-cased parameter caption, one padded line per
		// slot, the aperture line, and when includeResult is set the result caption followed by
		// the result and DOF rows copied from the labels as currently shown. Values follow two
		// tabs after the 30-character padded caption.
		String shareText;
		
		shareText = paramCaption.getText().toString().toUpperCase();
		shareText += ":";
		for (int i = 0; i <= 2; i++) {
			String paramCaptionNew;
			paramCaptionNew = padLabel(parameterTypeLabels[i]);

			shareText += "\n" + paramCaptionNew;
			// The value is appended only while its edit is visible; updateParamLabels hides the
			// edit for the L(infinity) type, so that line carries the caption alone.
			if (parameterValueEdits[i].getVisibility() == View.VISIBLE) {
				shareText += "\t\t" + parameterValueEdits[i].getText().toString().trim();
			}
		}
		String captionNew = padLabel(apertureTypeLabel);
		shareText += "\n" + captionNew + "\t\t" + apertureValueEdit.getText().toString().trim();
		shareText += "\n";
		
		// Result table
		if (includeResult) {
			shareText += "\n" + resultCaption.getText().toString().toUpperCase();
			// Rows are copied only for a valid calculation; in any other state the text ends with
			// the result caption, which then carries the status message set by updateCaption.
			if (LensDiagram.getCalcState() == CalcStatus.enCS_valid) {
				shareText += "\n[" + resultObjectTypeLabel.getText() + "/" + resultImageTypeLabel.getText() + "]";
				for (int i = 0; i < resultTypeLabels.length; i++) {
					String label;
					label = padLabel(resultTypeLabels[i]);
					
					shareText += "\n" + label +
							"\t\t" + resultValueLabels[i].getText().toString().trim();
                    // Blank lines after rows 5 and 9, which onCreate binds to the h and sr types,
                    // split the shared table into groups.
                    switch (i) {
                        case 5:
	                    case 9:
                            shareText += "\n";
                            break;
                        default:
                            break;
                    }

			    }
				shareText += "\n";
				for (int i = 0; i < dofTypeLabels.length; i++) {
					String label;
					label = padLabel(dofTypeLabels[i]);
					
					shareText += "\n" + label + "\t\t" + 
							dofValueLabels[i].getText().toString().trim();
				}
			}
		}
		
		return shareText;
	}

	/**
	 * Find which zone (at edge) the pointer is within (if any).
	 */
	private LensAnchor dragZoneAt(float x, float y, View imageView) {
		// Zone size zw starts at the height of one parameter row. When the view is shorter than 20
		// such rows, zw becomes a twentieth of the view height. Example: row 60 px, view 900 px,
		// 900 < 1200, so zw = 45 and each edge band is 45 px wide.
		int zw = apertureParamRow.getHeight(); // A reasonable zone size.
		if (imageView.getHeight() < zw*20) {
			zw = imageView.getHeight()/20; // avoid zones overlapping.
		}
		// The left and right bands are checked first, so corners win over edges: in those bands y
		// picks top corner, bottom corner or side. Elsewhere y picks TOP or BOTTOM, and anything
		// left over is CENTER. The same height-based zw is used against the width.
		if (x < zw) {
			if (y < zw) {
				return LensAnchor.TOP_LEFT;
			}
			else if (y > imageView.getHeight() - zw) {
				return LensAnchor.BOTTOM_LEFT;
			}
			else {
				return LensAnchor.LEFT;
			}
		}
		else if (x > imageView.getWidth() - zw) {
			if (y < zw) {
				return LensAnchor.TOP_RIGHT;
			}
			else if (y > imageView.getHeight() -zw) {
				return LensAnchor.BOTTOM_RIGHT;
			}
			else {
				return LensAnchor.RIGHT;
			}
		}
		else if (y < zw) {
			return LensAnchor.TOP;
		}
		else if (y > imageView.getHeight() - zw) {
			return LensAnchor.BOTTOM;
		}
		else {
			return LensAnchor.CENTER;
		}
	}
	
	final void undoLast() {
		// Nothing is redrawn when loadState reports no restored state. inputState is held at 1 for
		// the refresh so that setText and setProgress in the update methods are not taken as new
		// edits, then returned to 0.
		if (LensDiagram.loadState()) {
			inputState = 1;
			updateTitleAndMirror();
			updateCaption();
			updateParamLabels();
			updateAllParamValues();
			updateAllSliders();
			updateAllRanges();
			updateResults();
			inputState = 0;
		}
	}
    
	/**
	 * Update parameter row labels.
	 */
	final void updateParamLabels() {
		// For each slot the label shows caption plus unit, the value edit is hidden for
		// L(infinity), and slots 1 and 2 lay out their image-height button using slot 0's type
		// button and edit as the reference sizes.
		for (int i = 0; i <= 2; i++) {
			// Label
			VariableType varType = LensDiagram.getSlotVar(i);
			String labelText = LensDiagram.getCaption(varType) +
					LensDiagram.getInfoUnit(varType);
			parameterTypeLabels[i].setText(labelText);
			if (varType == VariableType.enVT02_linf) {
				parameterValueEdits[i].setVisibility(View.INVISIBLE);
			}
			else {
				parameterValueEdits[i].setVisibility(View.VISIBLE);
			}
			
			if (i == 1) {
				layoutImageHeightButton(varType, parameterTypeButtons[0], 
						imageHeightButton1, parameterValueEdits[0], parameterValueEdits[i]);
			}
			else if (i == 2) {
				layoutImageHeightButton(varType, parameterTypeButtons[0], 
						imageHeightButton2, parameterValueEdits[0], parameterValueEdits[i]);
			}			
		}
		
		// The aperture row uses the selected type; enVT19_undef means no aperture is chosen, which
		// hides the value edit and the f-number button.
		final VariableType varType = LensDiagram.getSelectedVar();
		String captionNew = LensDiagram.getCaption(varType) +
				LensDiagram.getInfoUnit(varType);
		apertureTypeLabel.setText(captionNew);
		if (varType == VariableType.enVT19_undef) {
			apertureValueEdit.setVisibility(View.INVISIBLE);
		}
		else {
			apertureValueEdit.setVisibility(View.VISIBLE);
		}	
		
		// f number button
		final ImageButton typeButton = parameterTypeButtons[0];
		final EditTextPlus refEdit = parameterValueEdits[0];
		EditTextPlus tv = apertureValueEdit;
		if (varType == VariableType.enVT19_undef) {
			fnoButton.setVisibility(View.INVISIBLE);
		}
		else {
			// The value edit takes its weight from slot 0's edit. With the f-number button shown,
			// the edit gives up the button's weight plus 0.01, so edit and button together stay
			// just under the column weight; without it the edit takes the full column weight.
			// Example: column 2.0, button 0.5 gives an edit weight of 1.49.
			TableRow.LayoutParams lotCol =  (TableRow.LayoutParams) refEdit.getLayoutParams();
			TableRow.LayoutParams lp = (TableRow.LayoutParams) tv.getLayoutParams();
			
			// Show the fno button for f-number
			if (varType == VariableType.enVT21_fn) {
				fnoButton.setVisibility(View.VISIBLE);
				TableRow.LayoutParams buttonParams = (TableRow.LayoutParams) fnoButton.getLayoutParams();
				// Vertical margin centres the button against the type button: half of their height
				// difference, or 5 px when the difference is 1 or less, which also covers the case
				// before layout when both heights are 0.
				int h = typeButton.getHeight() - refEdit.getHeight();
				if (h > 1) {
					h /= 2;
				}
				else {
					h = 5;
				}
				buttonParams.setMargins(2, h, 0, h);
				fnoButton.setLayoutParams(buttonParams);
				
				buttonParams = (TableRow.LayoutParams) fnoButton.getLayoutParams();
				float wButton = buttonParams.weight;
				float wCol = lotCol.weight;
				float wVal;
				
				wVal = wCol - wButton - 0.01f;
				lp.weight = wVal;
				tv.setLayoutParams(lp);
			}
			else {
				fnoButton.setVisibility(View.INVISIBLE);
				float wButton = 0;
				float wCol = lotCol.weight;
				float wVal;
				
				wVal = wCol - wButton;
				lp.weight = wVal;
				tv.setLayoutParams(lp);				
			}
		}
	}
    
	/**
	 * Update all parameter value displays (in 0..2) and aperture value display.
	 */
	final void updateAllParamValues() {
		for (int i = 0; i <= 2; i++) {
			updateParamValueText(i);
		}
		updateApertureValue();
	}
	
	/**
	 * Update the parameter value for the slot.
	 * @param index: Slot 0..2.
	 */
	private void updateParamValueText(int index) {
		// LensDiagram values are divided by getInfoNumber for display, and the apply methods
		// multiply typed values by the same factor on the way back. Example: with a factor of 10,
		// a stored 250 is shown as 25 in the type's format pattern.
		final VariableType vartype = LensDiagram.getSlotVar(index);
		final double factor = LensDiagram.getInfoNumber(vartype);
		DecimalFormat df = new DecimalFormat(LensDiagram.getFormat(vartype));
		double paramValue = LensDiagram.getSlotValue(index);
		paramValue = paramValue / factor; 
		parameterValueEdits[index].setText(df.format(paramValue));
	}
	
	final void updateApertureValue() {
		// Same conversion as updateParamValueText, for the selected aperture type and value.
		final VariableType vartype =LensDiagram.getSelectedVar();
		final DecimalFormat df = new DecimalFormat(LensDiagram.getFormat(vartype));
		final double factor = LensDiagram.getInfoNumber(vartype);
		double apertureValue = LensDiagram.getSelectedValue();
		apertureValue = apertureValue / factor; 
		apertureValueEdit.setText(df.format(apertureValue));
	}
	
	/**
	 * Sets one parameter row controls.
	 * @param index: Slot index 0..2, 3 is aperture row.
	 */
	private void bindParamRow(int index,
			int idRow,
			int idSelButton,
			int idSelTextView,
			int idValueEditText,
			int idSeekRow,
			int idSeekBar,
			int idNudgeLeftButton,
			int idNudgeRightButton,
			int idRangeRow,
			int idRangeMinEdit,
			int idRangeMaxEdit) {
		
		// Looks up the eleven views of one row. findViewById returns null for an id missing from
		// the layout, and each cast fails if the view found has another type.
		ImageButton selButton = 
				(ImageButton)findViewById(idSelButton);
		TextView selText = 
				(TextView)findViewById(idSelTextView);
		EditTextPlus valueEditText = 
				(EditTextPlus) findViewById(idValueEditText);
		TableRow parameterRow = 
				(TableRow)findViewById(idRow);
		TableRow parameterSeekRow = 
				(TableRow)findViewById(idSeekRow);
		SeekBar parameterSeekBar = 
				(SeekBar)findViewById(idSeekBar);
		ImageButton parameterNudgeLeftButton = 
				(ImageButton)findViewById(idNudgeLeftButton);
		ImageButton parameterNudgeRightButton = 
				(ImageButton)findViewById(idNudgeRightButton);
		TableRow parameterRangeRow = 
				(TableRow)findViewById(idRangeRow);
		EditTextPlus parameterRangeMinEdit = 
				(EditTextPlus) findViewById(idRangeMinEdit);
		EditTextPlus parameterRangeMaxEdit = 
				(EditTextPlus) findViewById(idRangeMaxEdit);
		
		// Indices below 3 fill the slot arrays; 3, and any larger index, fills the aperture
		// fields.
		if (index < 3) {
			parameterRows[index] = parameterRow;
			parameterTypeButtons[index] = selButton;
			parameterTypeLabels[index] = selText;
			parameterValueEdits[index] = valueEditText;
			parameterSeekRows[index] = parameterSeekRow;
			parameterSeekBars[index] = parameterSeekBar;
			parameterNudgeLeft[index] = parameterNudgeLeftButton;
			parameterNudgeRight[index] = parameterNudgeRightButton;
			parameterRangeRows[index] = parameterRangeRow;
			parameterRangeMinEdits[index] = parameterRangeMinEdit;
			parameterRangeMaxEdits[index] = parameterRangeMaxEdit;
		}
		else {
			apertureParamRow =parameterRow;
			apertureTypeButton = selButton;
			apertureTypeLabel = selText;
			apertureValueEdit = valueEditText;
			apertureSeekRow = parameterSeekRow;
			apertureSeekBar = parameterSeekBar;
			apertureNudgeLeft = parameterNudgeLeftButton;
			apertureNudgeRight  = parameterNudgeRightButton;
			apertureRangeRow = parameterRangeRow;
			apertureRangeMin = parameterRangeMinEdit;
			apertureRangeMax = parameterRangeMaxEdit;
		}
		
		// This only applies to first parameter
		if (index == 0) {
			fnoButton = (ImageButton) findViewById(R.id.butParamOptApFNos);  
			imageHeightButton1 = (ImageButton) findViewById(R.id.butParamOptImgHgt1);  

			imageHeightButton2 = (ImageButton) findViewById(R.id.butParamOptImgHgt2);  
		}
	}
	
	/**
	 * Writes plain text in black; clearDofResults uses it for the rows that have no value.
	 */
	private void setDofText(int index, String text) {
		dofValueLabels[index].setText(text);
		dofValueLabels[index].setTextColor(Color.BLACK);
	}
	
	private void setDofValue(int index, DofKey dofType, 
		boolean negate, 
		String warnPrefix,
		String suffix,
		int textColor){
		// The display unit is chosen from the raw value, before any negation; the value is then
		// negated if asked, divided by the unit factor, and the unit symbol is appended. The
		// circle-of-confusion row goes through formatDigitsB and the others through formatDigitsC,
		// each receiving the suffix; warnPrefix is put in front.
		double value = DofCalculator.getDofValue(dofType);

		Unit unit = UnitOptions.autoScaleUnit(DofLabels.getDofInfo(dofType), value);
		
		value = negate ? -value : value;
		value = value / unit.getFactor();
		String valueUnit = unit.getSymbol();
		
		String outputText;
		if (dofType == DofKey.enDOF0_CofC) {
			outputText = warnPrefix + NumberFormatter.formatDigitsB(value, suffix)
					+ valueUnit;
		}
		else {
			outputText = warnPrefix + NumberFormatter.formatDigitsC(value, suffix)
					+ valueUnit;
		}
				
		dofValueLabels[index].setText(outputText);
		dofValueLabels[index].setTextColor(textColor);
	}

	/**
	 * Bind one result row and set its caption.
	 */
	private void bindResultRow(int index, VariableType varType, int idType, int idValue) {
		// Only the caption is set here; updateResults writes the value label later.
		resultTypeLabels[index] = (TextView) findViewById(idType);
		resultValueLabels[index] = (TextView) findViewById(idValue);
		resultTypeLabels[index].setText(LensDiagram.getCaption(varType));
	}

    /**
     * Setup one result row.
     */
   private void setResultValue (int index, 
            final VariableType varType,
            boolean infinitePosition,
            final int colorNormal,
            boolean applyWarnColor,
            final int colorWarn,
            final String undefMsg)  {
        // Special cases are tested in order and each returns early: zero magnification shows m as
        // "0x [infinity]" and t as undefMsg; with no aperture chosen the aperture-dependent types
        // show undefMsg; with infinitePosition the l, t and h rows show "infinity". Otherwise the
        // value is divided by its unit factor and formatted.
        double value = LensDiagram.getValue(varType);
        final double unitFactor = LensDiagram.getInfoNumber(varType);
        if (LensDiagram.getValue(VariableType.enVT04_m) == 0) {
            switch (varType) {
            case enVT04_m:
                resultValueLabels[index].setText("0x [infinity]");
                return;
            case enVT05_t:
                resultValueLabels[index].setText(undefMsg);
                return;
            default:
                break;
            }
        }
        if (LensDiagram.getSelectedVar() == VariableType.enVT19_undef) {
            switch (varType) {
            case enVT20_sr:
            case enVT21_fn:
            case enVT22_fneff:
            case enVT23_na:
            case enVT24_nad:
                resultValueLabels[index].setText(undefMsg);
                return;
            default:
                break;
            }
        }
        if (infinitePosition) {
            switch (varType) {
            case enVT02_l:
            case enVT05_t:
            case enVT06_h:            
                resultValueLabels[index].setText("infinity");
                return;
            default:
                break;
            }
        }
        
        // The text starts as undefMsg, so a NaN after the division shows as undefined but still
        // gets the colour set below.
        String text = undefMsg;
        value = value / unitFactor;
        if (!Double.isNaN(value)) {
            // The default prefix "+" goes to NumberFormatter.format; sr gets a space, and fn,
            // fneff, na and nad get "* " when the warning flag is set and a space otherwise.
            String prefix = "+";
            switch(varType) {
            case enVT20_sr:
                prefix = " ";
                break;
            case enVT21_fn:
            case enVT22_fneff:
            case enVT23_na:
            case enVT24_nad:
                prefix = (applyWarnColor) ? "* " : " ";
                break;
            // dl and MTF go through formatDigitsC with a space and return before the colour step,
            // so their colour is left as it was.
            case enVT25_dl:
            case enVT26_MTF:
                resultValueLabels[index].setText(NumberFormatter.formatDigitsC(value, " ")
                        + LensDiagram.getInfoTitle(varType));
                return;
            default:
                break;
            }
            
            text = NumberFormatter.format(value, prefix) + LensDiagram.getInfoTitle(varType);
        }
        resultValueLabels[index].setText(text);
        
        // Warn color, or normal color
        if (!applyWarnColor) {
            resultValueLabels[index].setTextColor(colorNormal);
        }
        else {
            resultValueLabels[index].setTextColor(colorWarn);
        }
    }

	private void setAllResultValues(String val) {
		// During a lens or nomogram drag the labels are left alone, so the table keeps its last
		// values instead of showing the placeholder on every move.
		if (inputState == 2 || inputState == 3) {
			return;
		}
		for (int i = 0; i < resultValueLabels.length; i++) {
			resultValueLabels[i].setText(val);
		}
	}

	/**
	 * Size the nudge buttons to the height of the row label.
	 */
	private static void matchButtonSize(TextView label, ImageButton leftButton, ImageButton rightButton) {
		// The label's current height becomes the width of both nudge buttons, making them as wide
		// as the row label is tall. Before layout the height is 0 and nothing is changed. Both
		// buttons are given the same LayoutParams object.
		TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) leftButton.getLayoutParams();
		int height = label.getHeight();
		if (height > 0) {
			layoutParams.width = height;
			leftButton.setLayoutParams(layoutParams);
			rightButton.setLayoutParams(layoutParams);
		}
	}

	static void requestParamFocus(ActMain main, int index) {
		// Any exception, such as an index outside 0..2, is ignored.
		try {
			main.parameterValueEdits[index].requestFocus();
		}
		catch (Exception eq) {
		}
	}

	static void nudgeParam(ActMain main, int index, boolean nudgeLeft) {
		// Clearing sliderTouched first means the setProgress inside the nudge, through
		// onProgressChanged, makes its own notifyChange call.
		main.sliderTouched = false;
		nudgeSeekBar(main.parameterSeekBars[index], nudgeLeft);
	}

	/**
	 * Apply the aperture value typed into the edit box.
	 */
	static void applyApertureText(ActMain main, TextView view) {
		// Unparsable text, a value equal to the shown one, or a value rejected by validateValue
		// leaves the stored value unchanged. The edit is rewritten from the stored value, except
		// in the equal case, which returns first.
		VariableType varType = LensDiagram.getSelectedVar();
		if (NumberParser.parseValue(view.getText().toString())) {
			double entered = NumberParser.getParsedValue();
			double factor = LensDiagram.getInfoNumber(varType);
			// Compared in display units: the parsed entry against the stored value divided by the
			// factor.
			if (!EditTextPlus.isDifferent(entered, LensDiagram.getSelectedValue() / factor)) {
				return;
			}
			// Back to stored units before validation. Example: with a factor of 1000, an entry of
			// 2.5 becomes 2500.
			double newValue = entered * factor;
			String[] message = {""};
			// validateValue returns true on error and puts its text in message[0]. The
			// one-element array serves as an out parameter.
			if (!LensDiagram.validateValue(main, LensDiagram.getSelectedVar(), newValue, message)) {
				// As in the other edit paths here, notifyChange comes before the new value is
				// written.
				LensDiagram.notifyChange(EditAction.enBT_ParamValChange);
				LensDiagram.setSelectedValue(newValue);
				main.updateApertureValue();
				main.updateUndoButton();
				// Index 3 makes refreshParams shift the aperture in DisplayModel rather than a
				// slot.
				main.refreshParams(ApplyScope.ONE, 3);
				return;
			}
			Toast.makeText(main, message[0], Toast.LENGTH_SHORT).show();
		}
		main.updateApertureValue();
	}

	/**
	 * Apply the parameter value typed into the edit box of a slot.
	 */
	static void applyParamText(ActMain main, TextView view, int index) {
		// Does nothing unless inputState is 0. Unparsable text rewrites the edit from the stored
		// value; a parsed value equal to the stored one at display precision leaves the typed text
		// in place and changes nothing. A real change refreshes the slot and may show the
		// value-edit hint.
		VariableType varType = LensDiagram.getSlotVar(index);
		if (main.inputState == 0) {
			if (NumberParser.parseValue(view.getText().toString())) {
				double entered = NumberParser.getParsedValue();
				double factor = LensDiagram.getInfoNumber(varType);
				// isDifferent compares in display units, so a value that differs only below the
				// displayed precision does not count as an edit.
				if (EditTextPlus.isDifferent(entered, LensDiagram.getSlotValue(index) / factor)) {
					LensDiagram.notifyChange(EditAction.enBT_ParamValChange);
					LensDiagram.setSlotValue(index, entered * factor);
					main.updateParamValueText(index);
					main.updateUndoButton();
					main.refreshParams(ApplyScope.ONE, index);
					HintDialogs.showHint(main, HintAction.PARAM_VAL_EDIT);
				}
			}
			else {
				main.updateParamValueText(index);
			}
		}
	}

	/**
	 * Apply a slider range limit typed for a slot.
	 * @param isMax: Whether the maximum (else minimum) was edited.
	 */
	static void applyParamRangeText(ActMain main, TextView view, int index, boolean isMax) {
		// A new maximum has to pass isAtLeastSlotValue and a new minimum isAtMostSlotValue, and it
		// must differ from the current limit in display units. Rejected, unparsable or unchanged
		// entries fall through to updateRangeFields, which rewrites both edits from the model.
		// inputState is 1 meanwhile, so the setProgress in updateSliderState is ignored by
		// onProgressChanged.
		if (main.inputState == 0) {
			main.inputState = 1;
			if (NumberParser.parseValue(view.getText().toString())) {
				double factor = LensDiagram.getInfoNumber(LensDiagram.getSlotVar(index));
				double entered = NumberParser.getParsedValue();
				double newValue = entered * factor;
				boolean valid;
				double current;
				if (isMax) {
					valid = LensDiagram.isAtLeastSlotValue(index, newValue);
					current = LensDiagram.getSlotMax(index) / factor;
				}
				else {
					valid = LensDiagram.isAtMostSlotValue(index, newValue);
					current = LensDiagram.getSlotMin(index) / factor;
				}
				if (valid && EditTextPlus.isDifferent(entered, current)) {
					LensDiagram.notifyChange(EditAction.enBT_SliderRangeChange);
					if (isMax) {
						LensDiagram.setSlotMax(index, newValue);
					}
					else {
						LensDiagram.setSlotMin(index, newValue);
					}
					main.updateSliderState(index);
					main.updateUndoButton();
				}
			}
			main.updateRangeFields(index);
			main.inputState = 0;
		}
	}

	/**
	 * Apply a slider range limit typed for the aperture.
	 * @param isMax: Whether the maximum (else minimum) was edited.
	 */
	static void applyApertureRangeText(ActMain main, TextView view, boolean isMax) {
		// Same steps as applyParamRangeText, checked against the aperture value and its own
		// minimum and maximum.
		if (main.inputState == 0) {
			main.inputState = 1;
			if (NumberParser.parseValue(view.getText().toString())) {
				double factor = LensDiagram.getInfoNumber(LensDiagram.getSelectedVar());
				double entered = NumberParser.getParsedValue();
				double newValue = entered * factor;
				boolean valid;
				double current;
				if (isMax) {
					valid = LensDiagram.isAtLeastSelectedValue(newValue);
					current = LensDiagram.getSelectedMax() / factor;
				}
				else {
					valid = LensDiagram.isAtMostSelectedValue(newValue);
					current = LensDiagram.getSelectedMin() / factor;
				}
				if (valid && EditTextPlus.isDifferent(entered, current)) {
					LensDiagram.notifyChange(EditAction.enBT_SliderRangeChange);
					if (isMax) {
						LensDiagram.setSelectedMax(newValue);
					}
					else {
						LensDiagram.setSelectedMin(newValue);
					}
					main.updateApertureSlider();
					main.updateUndoButton();
				}
			}
			main.updateApertureRange();
			main.inputState = 0;
		}
	}

	/**
	 * Gives classes outside this one a way to call the private refreshParams.
	 */
	static void refreshParamsOf(ActMain main, ApplyScope scope, int index) {
		main.refreshParams(scope, index);
	}

	static void nudgeAperture(ActMain main, boolean nudgeLeft) {
		// Works as nudgeParam does, for the aperture slider.
		main.sliderTouched = false;
		nudgeSeekBar(main.apertureSeekBar, nudgeLeft);
	}
	
	private void setDrawMode(DrawMode drawMode) {
		// The drawing is redrawn through updateResults, which picks the drawing call by
		// calculation state.
		DrawHelper.setDrawMode(drawMode);
		updateResults();
	}

	/**
	 * Relayout image height button next to a value edit.
	 */
	 private static void layoutImageHeightButton(final VariableType varType, 
			final ImageButton typeButton, 
			final ImageButton heightButton,
			final EditTextPlus refEdit,
			EditTextPlus tv) {
		// Same margin and weight rules as the f-number button in updateParamLabels, applied when
		// the slot type is enVT08_hd: margin is half the type button height minus the edit height,
		// or 5 when that is 1 or less; the edit weight is the reference column weight minus the
		// button weight and 0.01, or the full column weight when the button is hidden.
		final TableRow.LayoutParams lotCol =  (TableRow.LayoutParams) refEdit.getLayoutParams();
		final TableRow.LayoutParams lp = (TableRow.LayoutParams) tv.getLayoutParams();
		
		// Show the button for image height
		if (varType == VariableType.enVT08_hd) {
			heightButton.setVisibility(View.VISIBLE);
			TableRow.LayoutParams buttonParams = (TableRow.LayoutParams) heightButton.getLayoutParams();
			int h = typeButton.getHeight() - refEdit.getHeight();
			if (h > 1) {
				h /= 2;
			}
			else {
				h = 5;
			}
			buttonParams.setMargins(2, h, 0, h);
			heightButton.setLayoutParams(buttonParams);
			
			buttonParams = (TableRow.LayoutParams) heightButton.getLayoutParams();
			float wButton = buttonParams.weight;
			float wCol = lotCol.weight;
			float wVal;
			
			wVal = wCol - wButton - 0.01f;
			lp.weight = wVal;
			tv.setLayoutParams(lp);
		}
		else {
			heightButton.setVisibility(View.INVISIBLE);
			float wButton = 0;
			float wCol = lotCol.weight;
			float wVal;
			
			wVal = wCol - wButton;
			lp.weight = wVal;
			tv.setLayoutParams(lp);		
		}
	}
	
	/**
	 * Refresh everything in main screen controls 
	 * (params/apert sliders and range, aperture value, and result table).
	 * @param scope: Specify whether to update everything, just one parameter,
	 * or just aperture.
	 * @param index: If scope is just one parameter, then index of row.
	 */
	private void refreshParams(ApplyScope scope, int index) {
		
		// Re-entry guard: a call made while inputState is not 0, including during a drag or
		// another refresh, returns without recalculating.
		if (inputState == 0) {
			inputState = 1;
		}
		else {
			return;
		}
		
		// ALL resyncs every parameter slot. ONE shifts only the edited slot, where index 3 means
		// the aperture. NONE comes from slider moves and leaves the display model alone, since the
		// slider already sits at the new position.
		switch (scope) {
		case ALL:
			DisplayModel.syncAll();
			break;
		case ONE:
			if (index == 3) {
				DisplayModel.applyShift(LensDiagram.getSelectedValue());
			}
			else {
				DisplayModel.applyShiftToSlot(index, LensDiagram.getSlotValue(index));
			}
			break;
		default:
			break;
		}
		// calculate runs after the DisplayModel step and before the controls are refreshed; the
		// caption and results below read its output.
		LensDiagram.calculate();
		
		switch (scope) {
		case ALL:
			updateAllSliders();
			updateAllRanges();
			break;
		case ONE:
			if (index == 3) {
				updateApertureSlider();
				updateApertureRange();
			}
			else {
				updateSliderState(index);
				updateRangeFields(index);
			}
			break;
		default:
			break;
		}
		
		// Caption and results are redrawn for every scope, NONE included.
		updateCaption();
		updateResults();
		inputState = 0;
	}
	
	/**
	 * Apply visibility change to one row.
	 * @param showMe: Whether to set row to visible or gone.
	 * @param color: Color for row background when showMe is true
	 * @param parameterRow: The row to apply setting to.
	 */
	private static void setRowVisible(boolean showMe, 
			int color,
			TableRow parameterRow) {
		// GONE removes the row from the table layout; the colour is applied only when the row is
		// shown.
		if (showMe) {
			parameterRow.setVisibility(View.VISIBLE);
			parameterRow.setBackgroundColor(color);
		}
		else {
			parameterRow.setVisibility(View.GONE);	
		}
	}

	/**
	 * Change the variable type of a slot, adjusting the other slots when
	 * L(infinity) is entered or left.
	 * @return: False if neither the old nor the new type is L(infinity).
	 */
	static boolean applySlotTypeChange(int index, VariableType oldType, VariableType newType) {
		// Three cases: the slot leaves L(infinity), enters it, or changes between other types.
		// Each calls notifyChange before writing. The result is false only in the last case, so
		// true means other slots or the aperture may have been rewritten as well.
		int otherSlot = 0;
		boolean linfChange = true;
		if (oldType == VariableType.enVT02_linf) {
			LensDiagram.notifyChange(EditAction.enBT_ParamTypeChange);
			LensDiagram.setSlotVar(index, newType);
			if (newType == VariableType.enVT02_l) {
				LensDiagram.setSlotValue(index, Math.abs(LensDiagram.getValue(VariableType.enVT01_fd)) * -100.0);
			}
			else {
				LensDiagram.setSlotValue(index, LensDiagram.getValue(newType));
			}
			// Seeds the slot by type: l as -100 times |fd|, m as -0.001 (or +0.001 in mirror
			// mode), t as 100 times |fd|, h as 100 times hd with its sign flipped outside mirror
			// mode, and any other type from its current model value. Example: fd 50 gives l =
			// -5000 and t = 5000.
			switch (newType) {
			case enVT02_l:
				LensDiagram.setSlotValue(index, Math.abs(LensDiagram.getValue(VariableType.enVT01_fd)) * -100.0);
				break;
			case enVT04_m:
				// A small nonzero value, unlike the m == 0 case that setResultValue shows as
				// infinity.
				LensDiagram.setSlotValue(index, !LensDiagram.getOption(ConfigOption.enCO_MirrorMode) ? -0.001 : 0.001);
				break;
			case enVT05_t:
				LensDiagram.setSlotValue(index, Math.abs(LensDiagram.getValue(VariableType.enVT01_fd) * 100.0));
				break;
			case enVT06_h:
				{
					double height = LensDiagram.getValue(VariableType.enVT08_hd) * 100.0;
					LensDiagram.setSlotValue(index, !LensDiagram.getOption(ConfigOption.enCO_MirrorMode) ? height * -1.0 : height);
					break;
				}
			default:
				LensDiagram.setSlotValue(index, LensDiagram.getValue(newType));
				break;
			}
		}
		else if (newType == VariableType.enVT02_linf) {
			LensDiagram.notifyChange(EditAction.enBT_ParamTypeChange);
			LensDiagram.setSlotVar(index, newType);
			// For slot 2 nothing else changes. For slot 0 or 1, the other of those two is checked:
			// l, m or t become fd, h becomes hd (or u when slot 2 already holds hd), other types
			// stay. A slot 2 holding h then becomes hd, or ud when slot 1 holds hd. Example: slot
			// 0 to L(infinity) with t in slot 1 and h in slot 2 gives fd in slot 1 and hd in slot
			// 2.
			if (index != 2) {
				if (index == 0) {
					otherSlot = 1;
				}
				VariableType otherType = LensDiagram.getSlotVar(otherSlot);
				VariableType thirdType = LensDiagram.getSlotVar(2);
				VariableType replacement;
				switch (otherType) {
				case enVT02_l:
				case enVT04_m:
				case enVT05_t:
					replacement = VariableType.enVT01_fd;
					break;
				case enVT06_h:
					if (thirdType == VariableType.enVT08_hd) {
						replacement = VariableType.enVT07_u;
						break;
					}
					replacement = VariableType.enVT08_hd;
					break;
				default:
					replacement = otherType;
					break;
				}
				// A replaced slot takes the model's current value of its new type.
				if (replacement != otherType) {
					LensDiagram.setSlotVar(otherSlot, replacement);
					LensDiagram.setSlotValue(otherSlot, LensDiagram.getValue(replacement));
				}
				if (thirdType == VariableType.enVT06_h) {
					VariableType heightType;
					if (LensDiagram.getSlotVar(1) != VariableType.enVT08_hd) {
						heightType = VariableType.enVT08_hd;
					}
					else {
						heightType = VariableType.enVT09_ud;
					}
					LensDiagram.setSlotVar(2, heightType);
					LensDiagram.setSlotValue(2, LensDiagram.getValue(heightType));
				}
				// When the aperture type is na it is set again to na and its value is reloaded
				// from the model.
				if (LensDiagram.getSelectedVar() == VariableType.enVT23_na) {
					VariableType apertureType = VariableType.enVT23_na;
					LensDiagram.setSelectedVar(apertureType);
					LensDiagram.setSelectedValue(LensDiagram.getValue(apertureType));
				}
			}
		}
		else {
			LensDiagram.notifyChange(EditAction.enBT_ParamTypeChange);
			LensDiagram.setSlotVar(index, newType);
			LensDiagram.setSlotValue(index, LensDiagram.getValue(newType));
			linfChange = false;
		}
		return linfChange;
	}

	/**
	 * Nudge a seekbar up or down by one step.
	 * @param sb: Seekbar to nudge left or right.
	 * @param nudgeLeft: Whether to move left or right.
	 * @return: True if the limit is reached.
	 */
	private static boolean nudgeSeekBar(SeekBar sb, boolean nudgeLeft) {
		// SeekBar clamps setProgress to 0..max, so a nudge at an end leaves the position as it is
		// and still reports the limit. When the position does change, onProgressChanged runs and
		// applies the value if inputState is 0.
		if (nudgeLeft) {
			sb.setProgress(sb.getProgress() - 1);
			if (sb.getProgress() == 0) {
				return true;
			}
		}
		else {
			sb.setProgress(sb.getProgress() + 1);
			if (sb.getProgress() == sb.getMax()) {
				return true;
			}
		}
		return false;
	}

	// Advert area
	final void refreshAdvert() {
		// Acts only once posts are ready: resets the dismissed state, invalidates the large
		// drawing's bitmap and refills the strip.
		if (TweetRepository.getFetchState() == FetchState.TWEETS_READY) {
			NewsArea.resetDismissed(this);
			lensImageLarge.invalidateBitmap();
			NewsArea.updateNewsArea(advertLayout, advertText, advertTextUp, advertHideButton);
		}
	}
	

	/**
	 * Update one slider and associated controls
	 * @param index 0..2
	 */
	final void updateSliderState(int index) {
		// Maps the slot value linearly onto 0..getMax(). Example: min 10, max 110, value 35, max
		// progress 1000 gives (35-10)/100*1000 = 250. If min equals max the division gives NaN or
		// an infinity; intValue turns those into 0 or an extreme int, which setProgress clamps to
		// an end.
		Double sliderPosDub;
		
		int progressRange = parameterSeekBars[index].getMax();
		boolean enabledAndVisible;
		int visible;
		// L(infinity) has no value, so the thumb is parked at the middle and the bar is disabled
		// with its nudges hidden.
		if (LensDiagram.getSlotVar(index) == VariableType.enVT02_linf) {
			enabledAndVisible = false;
			visible = View.INVISIBLE;
			sliderPosDub = (double) (progressRange/2);
		}
		else {
			enabledAndVisible = true;
			visible = View.VISIBLE;
			final double range = LensDiagram.getSlotMax(index) -
					LensDiagram.getSlotMin(index);
			final double proportion = (
					(LensDiagram.getSlotValue(index) -
					LensDiagram.getSlotMin(index))/range);
			sliderPosDub = proportion * progressRange;
		}
		// This setProgress fires onProgressChanged; the callers here hold inputState at 1, so it
		// is not taken as a move. The secondary progress is set to the same position.
		parameterSeekBars[index].setProgress(sliderPosDub.intValue());
		parameterSeekBars[index].setSecondaryProgress(parameterSeekBars[index].getProgress());
		parameterSeekBars[index].setEnabled(enabledAndVisible);
		parameterNudgeLeft[index].setVisibility(visible);
		parameterNudgeRight[index].setVisibility(visible);
	}

	/**
	 * Advert text clicked: show tweets, or a state message.
	 */
	static void onAdvertClick(ActMain main) {
		// Ready posts open the dialog. READING, NO_INTERNET and NO_TWEETS show a toast and call
		// startTweetFetch, which does not start a second task while one runs. In any other state a
		// running task gives the still-downloading toast; otherwise showTweetsDialog runs, which
		// itself toasts when posts are not ready.
		if (TweetRepository.getFetchState() == FetchState.TWEETS_READY) {
			main.showTweetsDialog();
		}
		else {
			// The toast is built with empty text and filled in each branch; it appears only in the
			// branches that call show().
			Toast toast = Toast.makeText(main, "", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			if (TweetRepository.getFetchState() == FetchState.TWEETS_READING) {
				toast.setText(main.tweetToastText(FetchState.TWEETS_READING));
				toast.show();
				main.startTweetFetch();
			}
			else if (TweetRepository.getFetchState() == FetchState.NO_INTERNET) {
				toast.setText(main.tweetToastText(FetchState.NO_INTERNET));
				toast.show();
				main.startTweetFetch();
			}
			else if (TweetRepository.getFetchState() == FetchState.NO_TWEETS) {
				toast.setText(main.tweetToastText(FetchState.NO_TWEETS));
				toast.show();
				main.startTweetFetch();
			}
			else if (main.twitterDownloader != null && main.twitterDownloader.isRunning()) {
				toast.setText(main.tweetToastText(FetchState.TWEETS_PRE_CHECKED));
				toast.show();
			}
			else {
				main.showTweetsDialog();
			}
		}
	}

	static void toggleParamSlider(ActMain main, int index) {
		// Flips the slot's slider visibility in DisplayModel, reapplies all three rows of that
		// slot and resizes its nudge buttons, then relinks focus because the row's last focusable
		// control changes. The hint shows only when the slider became visible and HintDialogs says
		// it is due.
		DisplayModel.toggleVisibility(index);
		int color = DisplayModel.getColor(index);
		setRowVisible(true, color, main.parameterRows[index]);
		setRowVisible(DisplayModel.isShown(index), color, main.parameterSeekRows[index]);
		setRowVisible(DisplayModel.isRangeEnabled(index), color, main.parameterRangeRows[index]);
		matchButtonSize(main.parameterTypeLabels[index], main.parameterNudgeLeft[index], main.parameterNudgeRight[index]);
		main.updateLayoutPositions();
		if (DisplayModel.isShown(index) && HintDialogs.shouldShowHint(main, HintAction.PARAM_NAME_PRESS)) {
			HintDialogs.showHint(main, HintAction.PARAM_NAME_PRESS);
		}
	}
	
	private void updateFullScreen() {
		// Only the non-smartphone layout is changed: the large drawing's bitmap is invalidated and
		// the parameter scroller is shown when fullScreen is true and removed when it is false.
		if (ScreenInfo.getOrientationType() != DeviceType.SMARTPHONE) {
			lensImageLarge.invalidateBitmap();
			if (fullScreen) {
				mainParamsScroller.setVisibility(View.VISIBLE);
			}
			else {
				mainParamsScroller.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * @param index 0..2
	 */
	final void updateRangeFields(int index) {
		// L(infinity) clears and disables both edits; other types show minimum and maximum in
		// display units using the type's format pattern.
		VariableType varType = LensDiagram.getSlotVar(index);
		boolean enableEdits = true;
		if (varType == VariableType.enVT02_linf) {
			enableEdits = false;
			parameterRangeMinEdits[index].setText("");
			parameterRangeMaxEdits[index].setText("");
		}
		else {
			final double unitFactor = LensDiagram.getInfoNumber(varType);
			DecimalFormat df = new DecimalFormat(LensDiagram.getFormat(varType));
			double valueToSet = LensDiagram.getSlotMin(index) / unitFactor;
			double maxToSet = LensDiagram.getSlotMax(index) / unitFactor;
			parameterRangeMinEdits[index].setText(df.format(valueToSet));
			parameterRangeMaxEdits[index].setText(df.format(maxToSet));
		}
		parameterRangeMinEdits[index].setEnabled(enableEdits);
		parameterRangeMaxEdits[index].setEnabled(enableEdits);
	}

	static void dismissAdvert(ActMain main) {
		// Records the dismissal through NewsArea, invalidates the large drawing's bitmap and
		// refills the strip.
		NewsArea.updateDismissState(main);
		main.lensImageLarge.invalidateBitmap();
		NewsArea.updateNewsArea(main.advertLayout, main.advertText, main.advertTextUp, main.advertHideButton);
	}

	static void toggleParamRange(ActMain main, int index) {
		// Steps the slot's display mode and reapplies its three rows; unlike toggleParamSlider it
		// neither resizes the nudge buttons nor shows a hint.
		DisplayModel.cycleMode(index);
		int color = DisplayModel.getColor(index);
		setRowVisible(true, color, main.parameterRows[index]);
		setRowVisible(DisplayModel.isShown(index), color, main.parameterSeekRows[index]);
		setRowVisible(DisplayModel.isRangeEnabled(index), color, main.parameterRangeRows[index]);
		main.updateLayoutPositions();
	}
	
	final void updateAperturePadding() {
		// Bottom padding of 12 instead of 4 when the display mode is HIDDEN.
		DisplayMode displayMode = DisplayModel.getDisplayMode();
		if (displayMode == DisplayMode.HIDDEN) {
			apertureParamRow.setPadding(0, 4, 0, 12);
		}
		else {
			apertureParamRow.setPadding(0, 4, 0, 4);
		}	
	}
	
	/**
	 * Display image height selection dialog.
	 * @param iParm Parameter row to use.
	 */
	private void showImageHeightDialog(int iParm) {
		// Lists the formats from ImageFormatTable as single-choice items; the row number, 1 or 2,
		// goes only to the OK listener.
		final AlertDialog.Builder adbIn = new AlertDialog.Builder(this);
		String title = getString(R.string.ui_dialog_title_imghgt);
		
		final String[] imgFormatLabels = ImageFormatTable.getImageFormats();
		
		adbIn.setTitle(title).
				setNegativeButton("Cancel",
						new MainResetDialogListener(this)).
				setPositiveButton("OK",
						new ParamConfirmDialogListener(this, iParm)).
				setSingleChoiceItems(
						imgFormatLabels, confirmedChoiceIndex,
						new MainSelectDialogListener(this));
		// confirmedChoiceIndex is the preselected item. -1 opens the list with nothing checked.
		AlertDialog ad = adbIn.create();
		ad.show();		
	}
	
	/**
	 * Set the focus order between the controls.
	 */
	final void updateLayoutPositions() {
		// Builds the forward focus chain from the parameters expander through each row's controls
		// and, depending on DisplayModel, its slider and range rows, ending at the results
		// expander. linkFocus does nothing below API 11, so no chain is set on older versions.
		if (ScreenInfo.isActive()) {
			linkFocus(paramsExpandButton, parameterTypeButtons[0]);

			// Last focusable control of each row
			final View[] rowEnds = new View[] {
					chainFocus3(parameterTypeButtons[0], parameterTypeLabels[0], parameterValueEdits[0]),
					chainFocus4(parameterTypeButtons[1], parameterTypeLabels[1], parameterValueEdits[1], imageHeightButton1),
					chainFocus4(parameterTypeButtons[2], parameterTypeLabels[2], parameterValueEdits[2], imageHeightButton2),
					chainFocus4(apertureTypeButton, apertureTypeLabel, apertureValueEdit, fnoButton) };

			// Param row
			View left;
			for (int i = 0; i <= 2; i++) {
				left = parameterNudgeLeft[i];
				final View seekBar = parameterSeekBars[i];
				final View right = parameterNudgeRight[i];
				// Nudges stay hidden for L(infinity), as updateSliderState leaves them.
				final int nudgeVisibility = LensDiagram.getSlotVar(i) == VariableType.enVT02_linf ? View.INVISIBLE : View.VISIBLE;
				left.setVisibility(nudgeVisibility);
				right.setVisibility(nudgeVisibility);
				linkFocus(left, seekBar);
				linkFocus(seekBar, right);
				linkFocus(parameterRangeMinEdits[i], parameterRangeMaxEdits[i]);
			}
			chainFocus3(apertureNudgeLeft, apertureSeekBar, apertureNudgeRight);
			linkFocus(apertureRangeMin, apertureRangeMax);

			// steps[i] is the first control of the row after row i: the type buttons of slots 1
			// and 2, the aperture, then the results expander after the aperture row.
			final View[] steps = new View[] { parameterTypeButtons[1], parameterTypeButtons[2], 
					apertureTypeButton, resultsExpandButton };

			final View[] nudgeLefts = new View[] { parameterNudgeLeft[0], parameterNudgeLeft[1], 
					parameterNudgeLeft[2], apertureNudgeLeft };
			final View[] nudgeRights = new View[] { parameterNudgeRight[0], parameterNudgeRight[1], 
					parameterNudgeRight[2], apertureNudgeRight };
			final View[] rangeMins = new View[] { parameterRangeMinEdits[0], 
					parameterRangeMinEdits[1], parameterRangeMinEdits[2], apertureRangeMin };
			final View[] rangeMaxes = new View[] { parameterRangeMaxEdits[0], parameterRangeMaxEdits[1], 
					parameterRangeMaxEdits[2], apertureRangeMax };
			// For each row, including the aperture at index 3, the last control goes to the next
			// row when the slider is hidden; otherwise through the slider row to the next row, or
			// through the slider and range rows when ranges are enabled.
			for (int vm = 0; vm <= 3; vm++) {
				if (!DisplayModel.isShown(vm)) {
					linkFocus(rowEnds[vm], steps[vm]);
				}
				else if (!DisplayModel.isRangeEnabled(vm)) {
					linkFocus(rowEnds[vm], nudgeLefts[vm]);
					linkFocus(nudgeRights[vm], steps[vm]);
				}
				else {
					linkFocus(rowEnds[vm], nudgeLefts[vm]);
					linkFocus(nudgeRights[vm], rangeMins[vm]);
					linkFocus(rangeMaxes[vm], steps[vm]);
				}
			}

			// For an L(infinity) slot 0 or 1 the row jumps straight to the next row. A slot 0
			// match returns before slot 1 is checked.
			if (LensDiagram.getSlotVar(0) == VariableType.enVT02_linf) {
				linkFocus(rowEnds[0], steps[0]);
				return;
			}
			if (LensDiagram.getSlotVar(1) == VariableType.enVT02_linf) {
				linkFocus(rowEnds[1], steps[1]);
			}
			return;
		}
		// Connect expander to result table expander when params hidden.
		linkFocus(paramsExpandButton, resultsExpandButton);
	}

	/**
	 * setNextFocusForwardId exists from API 11 on; on older versions no link is made.
	 */
	private static void linkFocus(View a, View b) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			a.setNextFocusForwardId(b.getId());
		}
	}

	/**
	 * On the smartphone layout the parameter scroller is told not to intercept the rest of the
	 * current touch stream as a scroll.
	 */
	private void disallowScrollIntercept() {
		if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) {
			mainParamsScroller.requestDisallowInterceptTouchEvent(true);
		}
	}
	
	private void beginDrag(int inputMode) {
		// Enters drag mode, 2 for the lens and 3 for the nomogram. The value edits stay
		// unfocusable until ACTION_UP restores them, and on phones focus moves to the drawing.
		// Labels and values are then redrawn with inputState already at 2 or 3.
		inputState = inputMode;
		disallowScrollIntercept();
		parameterValueEdits[0].setFocusable(false);
		parameterValueEdits[1].setFocusable(false);
		parameterValueEdits[2].setFocusable(false);
		apertureValueEdit.setFocusable(false);
		if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) {
			lensImageSmall.setFocusable(true);
	        try {
	        	lensImageSmall.requestFocus();
	        }
	        catch (Exception eq) {
	        	
	        }
		}
		updateParamLabels();
		updateAllParamValues();
		// Audible cue that a handle was grabbed, at volume 40 on the 0..100 ToneGenerator scale,
		// on the notification stream.
		// One generator is kept for every grab and released when the screen is destroyed.
		if (grabTone == null) {
			grabTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 40);
		}
		grabTone.startTone(ToneGenerator.TONE_PROP_BEEP);
	}
	
	/**
	 * Update title and parameter caption (mirror mode has its own caption).
	 */
	private void updateTitleAndMirror() {
		// The title is the same in every state; only the parameter caption depends on mirror mode.
		setTitle(getString(R.string.app_name_mid));  
		
		String paramsCaption;
		if (LensDiagram.getOption(ConfigOption.enCO_MirrorMode)) {
			paramsCaption = getString(R.string.ui_main_key_param_mirror);
		}
		else {
			paramsCaption = getString(R.string.ui_main_key_param);
		}
		paramCaption.setText(paramsCaption);
	}
	
	/**
	 * Apply visibility and color for param rows.
	 */
	final void applyVisibility() {
		// ScreenInfo.isActive decides whether the parameter area is expanded. When it is not,
		// every row, main rows included, becomes GONE and the expander shows the expand icon.
		boolean full = ScreenInfo.isActive();
		
		int i;
		for (i = 0; i <= 2; i++) {
			int color = DisplayModel.getColor(i);

			// Main param rows
			setRowVisible(full, color, parameterRows[i]);
			
			// Slider rows
			setRowVisible(full && DisplayModel.isShown(i), color, parameterSeekRows[i]);
			
			// Range rows 
			setRowVisible(full && DisplayModel.isRangeEnabled(i), 
					color, parameterRangeRows[i]);
			
			matchButtonSize(parameterTypeLabels[i], parameterNudgeLeft[i], parameterNudgeRight[i]);
		}
		int color = DisplayModel.getColor(3);
		setRowVisible(full, color, apertureParamRow);
		
		// Slider row
		setRowVisible(full && DisplayModel.isShown(3), color, apertureSeekRow);
		
		// Range row 
		setRowVisible(full && DisplayModel.isRangeEnabled(3), 
				color, apertureRangeRow);
		
		matchButtonSize(apertureTypeLabel, apertureNudgeLeft, apertureNudgeRight);

		updateAperturePadding();
		
		if (!full) {	
			paramsExpandButton.setImageResource(R.drawable.ic_action_expand);
		}
		else {
			paramsExpandButton.setImageResource(R.drawable.ic_action_collapse);
		}
	}
	
	/**
	 * Update text portion of calculation status in result bar title.
	 */
	final void updateCaption() {
		// A valid calculation with an f-number below its minimum and a chosen aperture shows the
		// bad-aperture message; every other case uses the state's own text.
		String mainCaption;
		
		final CalcStatus calcState = LensDiagram.getCalcState();
		if (calcState == CalcStatus.enCS_valid) {
			if (LensDiagram.isFnumberBelowMin() && 
				LensDiagram.getSelectedVar() != VariableType.enVT19_undef) {
				mainCaption = LensDiagram.getCalcStateMessage(
						CalcStatus.enCS_valid_BadAp);
			}
			else {
				mainCaption = LensDiagram.getCalcStateText();
			}
		}
		else {
			mainCaption = LensDiagram.getCalcStateText();
		}
		
		resultCaption.setText(mainCaption);
		resultCaption.setTextColor(getResources().getColor(R.color.txtview_fore_black));
		resultCaption.setShadowLayer(0, 1, 1,
                getResources().getColor(R.color.txtview_fore_white));
						
	}

	static void showResultAreasDialog(ActMain main) {
		AlertDialog.Builder adbIn = new AlertDialog.Builder(main);
		String title = main.getString(R.string.ui_dialog_title_restableareas);
		String[] areaLabels = ScreenInfo.getResAreaOptions(main);
		// The dialog ticks a copy, which only the OK listener applies, so Cancel keeps the areas.
		main.resultAreaFlags = ScreenInfo.getFlags().clone();
		adbIn.setTitle(title).setNegativeButton("Cancel", new NoOpDialogClick(main))
				.setPositiveButton("OK", new SaveResAreaPrefsClick(main))
				.setMultiChoiceItems(areaLabels, main.resultAreaFlags, new ResAreaChoiceListener(main));
		adbIn.create().show();
	}

	final void updateAllSliders() {
		for (int i = 0; i <= 2; i++) {
			updateSliderState(i);
		}
		updateApertureSlider();
	}

	static void showCofcDialog(ActMain main) {
		// Inflates the shared grid layout, fills it from DofCalculator.createCofcAdapter and keeps
		// the created dialog in cofcDialog.
		View cofcLayout = ((LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_choice_grid,
						(ViewGroup) main.findViewById(R.id.linLayDialogForGrid));
		ArrayAdapter cofcAdapter = DofCalculator.createCofcAdapter(main);
		GridView cofcView = (GridView) cofcLayout.findViewById(R.id.gridInDialog);
		cofcView.setAdapter(cofcAdapter);
		cofcView.setOnItemClickListener(new CofCItemClickListener(main, cofcAdapter));
		AlertDialog.Builder adbIn = new AlertDialog.Builder(main);
		adbIn.setTitle(main.getString(R.string.ui_dialog_title_cofc)).setView(cofcLayout)
				.setNegativeButton("Cancel", new MainNoOpDialogListener(main));
		cofcDialog = adbIn.create();
		cofcDialog.show();
	}

	/**
	 * Update the aperture slider and associated controls.
	 */
	final void updateApertureSlider() {
		// Same linear mapping as updateSliderState, using the aperture minimum, maximum and value.
		// No aperture (enVT19_undef) parks the thumb in the middle, disables the bar and hides its
		// nudges.
		Double sliderPosDub;

		int progressRange = apertureSeekBar.getMax();
		boolean enabledAndVisible;
		int visible;
		if (LensDiagram.getSelectedVar() == VariableType.enVT19_undef) {
			enabledAndVisible = false;
			visible = View.INVISIBLE;
			sliderPosDub = (double) (progressRange/2);
		}
		else {
			enabledAndVisible = true;
			visible = View.VISIBLE;
			final double range = LensDiagram.getSelectedMax() -
					LensDiagram.getSelectedMin();
			final double proportion = (
					(LensDiagram.getSelectedValue() -
					LensDiagram.getSelectedMin())/range);
			sliderPosDub = proportion * progressRange;
		}
		apertureSeekBar.setProgress(sliderPosDub.intValue());
		apertureSeekBar.setSecondaryProgress(apertureSeekBar.getProgress());
		apertureSeekBar.setEnabled(enabledAndVisible);
		apertureNudgeLeft.setVisibility(visible);
		apertureNudgeRight.setVisibility(visible);
	}

	static void focusApertureEdit(ActMain main) {
		main.apertureValueEdit.requestFocus();
	}

	final void updateAllRanges() {
		for (int i = 0; i <= 2; i++) {
			updateRangeFields(i);
		}
		updateApertureRange();
	}

	static void toggleApertureSlider(ActMain main) {
		// Aperture version of toggleParamSlider; it also updates the aperture row padding, which
		// depends on the display mode.
		DisplayModel.toggleVisibility(3);
		int color = DisplayModel.getColor(3);
		setRowVisible(true, color, main.apertureParamRow);
		setRowVisible(DisplayModel.isShown(3), color, main.apertureSeekRow);
		setRowVisible(DisplayModel.isRangeEnabled(3), color, main.apertureRangeRow);
		matchButtonSize(main.apertureTypeLabel, main.apertureNudgeLeft, main.apertureNudgeRight);
		main.updateAperturePadding();
		main.updateLayoutPositions();
		if (DisplayModel.isShown(3) && HintDialogs.shouldShowHint(main, HintAction.PARAM_NAME_PRESS)) {
			HintDialogs.showHint(main, HintAction.PARAM_NAME_PRESS);
		}
	}

	final void updateApertureRange() {
		// Aperture version of updateRangeFields: no aperture clears and disables both edits.
		VariableType varType = LensDiagram.getSelectedVar();
		boolean enableEdits = true;
		if (varType == VariableType.enVT19_undef) {
			enableEdits = false;
			apertureRangeMin.setText("");
			apertureRangeMax.setText("");
		}
		else {
			final double unitFactor = LensDiagram.getInfoNumber(varType);
			DecimalFormat df = new DecimalFormat(LensDiagram.getFormat(varType));
			double minToSet = LensDiagram.getSelectedMin() / unitFactor;
			double maxToSet = LensDiagram.getSelectedMax() / unitFactor;
			apertureRangeMin.setText(df.format(minToSet));
			apertureRangeMax.setText(df.format(maxToSet));
		}
		apertureRangeMin.setEnabled(enableEdits);
		apertureRangeMax.setEnabled(enableEdits);
	}

	static void toggleApertureRange(ActMain main) {
		// Aperture version of toggleParamRange, with the padding update added.
		DisplayModel.cycleMode(3);
		int color = DisplayModel.getColor(3);
		setRowVisible(true, color, main.apertureParamRow);
		setRowVisible(DisplayModel.isShown(3), color, main.apertureSeekRow);
		setRowVisible(DisplayModel.isRangeEnabled(3), color, main.apertureRangeRow);
		main.updateLayoutPositions();
		main.updateAperturePadding();
	}

	static void resetInputState(ActMain main) {
		// Static entry point that returns inputState to 0 from other classes; until then the
		// handlers that check for 0 do nothing.
		main.inputState = 0;
	}
	
	/**
	 * Apply results.
	 */
	final void updateResults() {
		// Three paths by calculation state. Valid: placeholders, lens drawing, object and image
		// labels, then values unless a drag runs without live updates enabled. Invalid calculation
		// or combination: blank values, an updateLens call, "..." labels and only the rows whose
		// type sits in a slot. Any other state shows "---" in every value.
		int colorNormal;
		int colorWarn;
		String textUndefined;
		
		switch (LensDiagram.getCalcState()) {
		case enCS_valid:
			// The "..." placeholders are overwritten below unless a drag suppresses the update;
			// during a drag setAllResultValues does nothing.
			setAllResultValues("...");
			
			// Update lens display
			try {
				// drawLens receives inputState, which is 2 or 3 during a drag; on any exception
				// updateLens is called instead.
				if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) {
					lensImageSmall.drawLens(inputState, getApplication().getResources());
				}
				else {
					lensImageLarge.drawLens(inputState, getApplication().getResources());
				}
			}
			catch (Exception eq) {
				if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) {
					lensImageSmall.updateLens();
				}
				else {
					lensImageLarge.updateLens();
				}
			}
			
			// Object type label
			String objectTypes;
			String imageTypes;
			// The object is labelled virtual when it lies after the lens. In both branches the
			// image label is the infinity string when the front focus is at the lens, the virtual
			// string when isInvertedImage is true, and the real string otherwise.
			if (LensDiagram.isObjectAfterLens()) {
				objectTypes = getResources().getString(
						R.string.ui_main_res_cong_obj_virt);
				if (LensDiagram.isFrontFocusAtLens()) {
					imageTypes = getResources().getString(
							R.string.ui_main_res_cong_img_infin);
				}
				else if (LensDiagram.isInvertedImage()) {
					imageTypes = getResources().getString(
							R.string.ui_main_res_cong_img_virt);
				}
				else {
					imageTypes = getResources().getString(
							R.string.ui_main_res_cong_img_real);
				}
			}
			else {
				objectTypes = getResources().getString(
						R.string.ui_main_res_cong_obj_real);
				if (LensDiagram.isFrontFocusAtLens()) {
					imageTypes = getResources().getString(
							R.string.ui_main_res_cong_img_infin);
				}
				else if (LensDiagram.isInvertedImage()) {
					imageTypes = getResources().getString(
							R.string.ui_main_res_cong_img_virt);
				}
				else {
					imageTypes = getResources().getString(
							R.string.ui_main_res_cong_img_real);
				}
				
			}
			resultObjectTypeLabel.setText(objectTypes);
			resultImageTypeLabel.setText(imageTypes);
			
			
			// Result values are not updated while dragging unless enabled
			if ((inputState == 2 || inputState == 3) && 
					!LensDiagram.getOption(ConfigOption.enCO_TouchEditResTableUpdate)) {
				;
			}
			else {
				colorNormal = getResources().getColor(R.color.txtview_fore_black);
				colorWarn = getResources().getColor(R.color.txtview_fore_warn);
				textUndefined = getString(R.string.res_undef);
				int resultValueSlot = 0;
				boolean magIsZero;
				// Zero magnification is passed as infinitePosition, so the l, t and h rows show
				// "infinity"; setResultValue also tests m itself for its own rows.
				if (LensDiagram.getValue(VariableType.enVT04_m) == 0) {
					magIsZero = true;
				}
				else {
					magIsZero = false;
				}

				// Fills rows 0..8 in range order. L(infinity) is skipped without using a row. A
				// row that throws keeps its "..." placeholder while the counter still advances, so
				// later rows stay aligned.
				for (VariableType varType : EnumSet.range(VariableType.enVT01_fd, 
						VariableType.enVT09_ud)) {
					// Not a result row (param only)
					if (varType == VariableType.enVT02_linf) {
						continue;
					}

					ScreenInfo.isVariableEnabled(varType);
					try {
						setResultValue(resultValueSlot, varType, 
								magIsZero, colorNormal,  
								false,
								colorWarn, textUndefined);
					}
					catch (Exception eq) {
						;
					}
					resultValueSlot++;
				}
				
				// Don't update aperture-dependent results if aperture not 
				// defined.
				if (LensDiagram.getSelectedVar() != VariableType.enVT19_undef) {
					// When true, sr, fn, fneff, na and nad are coloured with the warning colour
					// and fn through nad get the "* " prefix; dl and MTF return before colouring.
					final boolean fnumberTooLow = LensDiagram.isFnumberBelowMin();
					for (VariableType varType : 
							EnumSet.range(VariableType.enVT20_sr, VariableType.enVT26_MTF)) {
						ScreenInfo.isVariableEnabled(varType);
						try {
							setResultValue(resultValueSlot, varType, 
									magIsZero, colorNormal,  
									fnumberTooLow,
									colorWarn, textUndefined);
						}
						catch (Exception eq) {
							;
						}
						resultValueSlot++;
					}
				}
				
				// DOF results
				try {
					// DOF rows need a valid DOF result, a chosen aperture and canCalculate;
					// otherwise clearDofResults shows only the circle of confusion. A low f-number
					// turns every DOF row red with the "* " prefix.
					if (DofCalculator.isDofValid() &&
							LensDiagram.getSelectedVar() != VariableType.enVT19_undef &&
							DofCalculator.canCalculate()) {
						int textColor = Color.BLACK;
						String warnPrefix = "";
						if (LensDiagram.isFnumberBelowMin()) {
							warnPrefix = this.bulletPrefix;
							textColor = Color.RED;
						}
	
						final String valueSuffix1 =  " ";
						final String valueSuffix0 = " ";
						// Row 1, depth of focus, passes the plus-minus sign as its suffix; the
						// other rows pass a space.
						final String valueSuffix2 = "\u00b1";
						final boolean testNegative = false;
						
						DofCalculator.getCofc();
						setDofValue(0, DofKey.enDOF0_CofC, testNegative,
								warnPrefix, valueSuffix0,textColor);
						setDofValue(1, DofKey.enDOF1_DepthOfFocus, 
								testNegative, warnPrefix,
								valueSuffix2,
								textColor);
						DofKey dofType = DofKey.enDOF2_DepthOfField;
						// A depth of field of 1E16 or more after a 1.01 margin counts as infinite.
						// Example: 9.95E15 * 1.01 = 1.005E16, which shows "infinity".
						if (-DofCalculator.getDofValue(dofType) * 1.01 <= -1E16) {
							dofValueLabels[2].setText("infinity");
							dofValueLabels[2].setTextColor(textColor);
						}
						else {
							setDofValue(2, dofType, 
									testNegative, warnPrefix,
									valueSuffix1,
									textColor);
						}
						// The near, far, hyperfocal and near-for-hyperfocal rows pass negate as
						// true, so their sign is flipped before formatting.
						setDofValue(3, DofKey.enDOF3_NearDis, 
								true, warnPrefix,
								valueSuffix1,
								textColor);
						dofType = DofKey.enDOF4_FarDis;
						// The far limit has no margin: a value of 1E16 or more shows "infinity".
						if (-DofCalculator.getDofValue(dofType) <= -1E16) {
							dofValueLabels[4].setText("infinity");
							dofValueLabels[4].setTextColor(textColor); 
						}
						else {
							setDofValue(4, dofType,
								true, warnPrefix,
								valueSuffix1,
								textColor);
						}
						setDofValue(5, DofKey.enDOF5_Hyper, 
								true,
								warnPrefix,
								valueSuffix1, textColor);
						setDofValue(6, DofKey.enDOF6_NearDisHyp, 
								true, warnPrefix,
								valueSuffix1, textColor);
					}
					else {
						clearDofResults();
					}
				}
				catch (Exception exx) {
					;
				}
			}
			break;

		case enCS_invalidCalc:
		case enCS_invalidCombo:
			setAllResultValues("");
			
			// Update lens display
			try {
				if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) {
					lensImageSmall.updateLens();
				}
				else {
					lensImageLarge.updateLens();
				}
			}
			catch (Exception eq) {
				;
			}
			
			resultObjectTypeLabel.setText("...");
			resultImageTypeLabel.setText("...");
			
			// Result values/types
			colorNormal = getResources().getColor(R.color.txtview_fore_black);
			textUndefined = getString(R.string.res_undef);
			int resultValueSlot = 0;
			for (VariableType varType : EnumSet.range(VariableType.enVT01_fd,
					VariableType.enVT09_ud)) {
				ScreenInfo.isVariableEnabled(varType);
				if (varType == VariableType.enVT02_linf) {
					continue;
				}

				// Only the three parameter types are shown.
				if (varType == LensDiagram.getSlotVar(0) || varType == LensDiagram.getSlotVar(1) || varType == LensDiagram.getSlotVar(2)) {
					setResultValue(resultValueSlot, varType,
							false, colorNormal, false, colorNormal, textUndefined);
				}
				// The row counter advances for every non-L(infinity) type whether written or not,
				// so each type keeps its own row; rows not written keep the text set above.
				resultValueSlot++;
			}
			clearDofResults();
			break;

		default:
			// Any other state, such as enCS_nyd, shows "---" in every value.
			setAllResultValues("---");
			break;

		}
	}

	/**
	 * Refresh the undo state: the options menu on API 11+, else the undo button.
	 */
	final void updateUndoButton() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		}
		else {
			// Below API 11 the header row's weight sum is set to 1.1, and the undo button in the
			// layout is shown only when ShadowStateHolder has an undo step.
			resultHeaderRow.setWeightSum(1.1f);
			if (ShadowStateHolder.hasUndo()) {
				undoButton.setVisibility(View.VISIBLE);
			}
			else {
				undoButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void clearDofResults() {
		// The circle-of-confusion row still shows the current value, formatted by DofCalculator;
		// rows 1..6 show the undefined text in black.
		dofValueLabels[0].setText(
				DofCalculator.formatLength(DofCalculator.getCofcBoxed().doubleValue(), true));
		String undefined = getString(R.string.res_undef);
		setDofText(1, undefined);
		setDofText(2, undefined);
		setDofText(3, undefined);
		setDofText(4, undefined);
		setDofText(5, undefined);
		setDofText(6, undefined);
	}
	
	
	/**
	 * Update visibility of the lens graphic 
	 */
	private void updateLensVisibility() {
		// Only the smartphone layout is changed here; layoutForDevice handles the large drawing.
		if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) {
			if (ScreenInfo.isLensDrawingShown()) {
				lensImageSmall.setVisibility(View.VISIBLE);
			}
			else {
				lensImageSmall.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Apply visibility of rows of the result table and DOF sub-table.
	 */
	final void updateTableVisibility() {

		// Result rows follow the VariableType range fd..MTF, skipping linf, f and undef, and
		// advance resRow in the same order as the bindings in onCreate. All DOF rows follow flag
		// 5. The expander icon counts flags 0..5: none set gives expand, all six collapse,
		// anything else the mixed icon.
		boolean variableEnabled;
		updateLensVisibility();
		
		// Result table
		int resRow = 0;
		for (VariableType rt : EnumSet.range(VariableType.enVT01_fd, 
				VariableType.enVT26_MTF)) {
			switch (rt) {
			case enVT02_linf:
			case enVT10_f:
			case enVT19_undef:
				// Omit: L(inf.) (parameter-only) and f and undefined
				break;
			default:
				variableEnabled = ScreenInfo.isVariableEnabled(rt);
				if (variableEnabled) {
					resultTypeLabels[resRow].setVisibility(View.VISIBLE);
					resultValueLabels[resRow].setVisibility(View.VISIBLE);
				}
				else {
					resultTypeLabels[resRow].setVisibility(View.GONE);
					resultValueLabels[resRow].setVisibility(View.GONE);
				}
				resRow++;
				break;
			}
		}
		
		// DOF rows
		boolean dofvariableEnabled = ScreenInfo.isFlagSet(5);
		int dofRow = 0;
		for (DofKey dt : EnumSet.range(DofKey.enDOF0_CofC, 
				DofKey.enDOF6_NearDisHyp)) {
			if (dofvariableEnabled) {
				dofTypeLabels[dofRow].setVisibility(View.VISIBLE);
				dofValueLabels[dofRow].setVisibility(View.VISIBLE);
			}
			else {
				dofTypeLabels[dofRow].setVisibility(View.GONE);
				dofValueLabels[dofRow].setVisibility(View.GONE);
			}
			dofRow++;
		}
		
		// Expanders
		int countOnes = 0;
		for (int area = 0; area <= 5; area++) {
			if (ScreenInfo.isFlagSet(area)) {
				countOnes++;
			}
		}

		switch (countOnes) {
		case 0:
			resultsExpandButton.setImageResource(R.drawable.ic_action_expand);
			break;
		case 6:
			resultsExpandButton.setImageResource(R.drawable.ic_action_collapse);
			break;
		default:
			resultsExpandButton.setImageResource(
				R.drawable.ic_action_expand_collapse);
			break;
		}
	}
  
	
    /**
     * Start fetching tweets if not done yet and Internet available.
     */
    final void startTweetFetch() {
        FetchState fetchState = TweetRepository.getFetchState(); 
        // Nothing happens once posts are ready. Without a network the state becomes NO_INTERNET
        // and the strip is updated, and no task is created.
        if (fetchState != FetchState.TWEETS_READY) {
        	if (TweetRepository.isNetworkAvailable(this)) {
        		if (twitterDownloader == null || twitterDownloader.getStatus() == AsyncTask.Status.FINISHED) {
        			// A task runs only once, so a finished one is replaced by a fresh task.
        			twitterDownloader = new TweetFetchTask("Qioptiq");
        			twitterDownloader.setListener(new TweetsReadyCallback(this));
        			
        		}
       			// AsyncTask.execute throws IllegalStateException on a task that is running or
       			// finished, so execution only happens on a task that is not running.
       			if (!twitterDownloader.isRunning()) { // don't double execute.
       				
            		// The state is set to READING and the strip refreshed before execute, so the
            		// strip shows the reading text while the task works.
            		TweetRepository.setFetchState(FetchState.TWEETS_READING);
       				updateMarquee();
       				twitterDownloader.execute(new Void[0]);
        		}
            }
            else {
        		TweetRepository.setFetchState(FetchState.NO_INTERNET);
        		updateMarquee();
            }
        }
    }
    
    
    
    final void updateMarquee() {
        // Picks the strip text per fetch state and language. In the READY state the strip shows
        // the first post and a click prompt, and stays empty when the count is 0.
        String marqueeText = "";
        String moreTimePrompt = "";
        if (UiStrings.getLanguage() == Language.ENGLISH) {
            switch (TweetRepository.getFetchState()) {
            case TWEETS_PRE_CHECKED:
                marqueeText = getString(R.string.app_main_activity_marque_pre_tweets);
                moreTimePrompt = getString(R.string.app_main_activity_more_pre_tweets);
                break;
            case TWEETS_READING:
                marqueeText = getString(R.string.app_main_activity_marque_tweets);
                moreTimePrompt = getString(R.string.app_main_activity_more_pre_tweets_reading);
                break;
            case NO_INTERNET:
                marqueeText = getString(R.string.app_main_activity_marque_no_internet);
                moreTimePrompt = getString(R.string.app_main_activity_more_tweets_no_internet);
                break;
            case NO_TWEETS:
                marqueeText = getString(R.string.app_main_activity_marque_no_tweets);
                moreTimePrompt = getString(R.string.app_main_activity_more_tweets_no_tweets);
                break;
            case TWEETS_READY:
                if (TweetRepository.getCount().intValue() > 0) {
                    marqueeText = TweetRepository.getTweetText(0);
                    marqueeText +=  "\n \n Click for more...";      
                    moreTimePrompt = getString(R.string.app_main_activity_more_tweets);
                }
                break;
            default:
                break;
            }

        }
        else {
            switch (TweetRepository.getFetchState()) {
            case TWEETS_PRE_CHECKED:
                marqueeText = getString(R.string.app_main_activity_marque_pre_tweets_de);
                moreTimePrompt = getString(R.string.app_main_activity_more_pre_tweets_de);
                break;
            case TWEETS_READING:
                marqueeText = getString(R.string.app_main_activity_marque_pre_tweets_de);
                moreTimePrompt = getString(R.string.app_main_activity_more_pre_tweets_reading_de);
                break;
            case NO_INTERNET:
                marqueeText = getString(R.string.app_main_activity_marque_no_internet_de);
                moreTimePrompt = getString(R.string.app_main_activity_more_tweets_no_internet_de);
                break;
            case NO_TWEETS:
                marqueeText = getString(R.string.app_main_activity_marque_no_tweets_de);
                moreTimePrompt = getString(R.string.app_main_activity_more_tweets_no_tweets_de);
                break;
            case TWEETS_READY:
                if (TweetRepository.getCount().intValue() > 0) {
                    marqueeText = TweetRepository.getTweetText(0);
                    marqueeText +=  "\n \n Klicken Sie f\u00fcr more...";      
                    moreTimePrompt = getString(R.string.app_main_activity_more_tweets_de);
                }
                break;
            default:
                break;
            }

        }
              advertText.setText(marqueeText);
              // Black at alpha 125 of 255 behind the text, making the background semi-transparent.
              advertText.setBackgroundColor(Color.argb(125, 0, 0, 0));
    }


    /**
     * Show tweets in a dialog (if have any).
     */
    final void showTweetsDialog() {
        // A state other than READY gives a short toast. READY with a count of 0 gives neither a
        // dialog nor a toast.
        if (TweetRepository.getFetchState() != FetchState.TWEETS_READY) {
			Toast mt = Toast.makeText(this, "No tweets downloaded", Toast.LENGTH_SHORT);
			mt.setGravity(Gravity.CENTER, 0, 0);
			mt.show();
        }
        else {
            View twitterLayout = ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.dialog_tweets,
                            (ViewGroup) findViewById(R.id.linLayoutTweets));
            if (TweetRepository.getCount().intValue() != 0) {
                List tweets = TweetRepository.getCurrentList();
                final TweetAdapter twitterAdapt = new TweetAdapter(this, tweets);
                ListView tweetList = (ListView) twitterLayout.findViewById(R.id.listViewTweets);
                tweetList.setAdapter(twitterAdapt);
                final AlertDialog.Builder adbIn = new AlertDialog.Builder(this);
                adbIn.setTitle("Example Optics tweets").setView(twitterLayout)
                   .setNegativeButton("Cancel",
                		   new MainCloseDialogListener(this));
                tweetsDialog = adbIn.create();                
                tweetsDialog.show();
            }
		}
    }

	static void restartTweetFetch(ActMain main) {
		// Only acts when a task exists and is not running: the stored posts are cleared, the task
		// reference dropped, and a new fetch started.
		if (main.twitterDownloader != null && !main.twitterDownloader.isRunning()) {
			TweetRepository.clearTweets();
			main.twitterDownloader = null;
			main.startTweetFetch();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		;
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden first; getCurrentFocus may return null, and the resulting
		// exception is ignored.
		int slotIndex = 0;

		// Necessary to make soft keyboard close when click button
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception ewl) {
			;
		}

		// The f-number and image-height buttons open their dialogs directly. The type buttons open
		// a list of the symbols allowed in that slot or the aperture, and only when inputState is
		// 0.
		if (v.getId() == R.id.butParamOptApFNos) {
			// f-number button
			final LayoutInflater inflater = (LayoutInflater) this.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			final View fLayout = inflater.inflate(R.layout.dialog_choice_grid, 
					(ViewGroup) findViewById(R.id.linLayDialogForGrid));
			// A grid of aperture labels; the created dialog is kept in fnoDialog.
			final String[] fnos = ApertureTable.getApertureLabels();
			final ArrayAdapter<String> fnoAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_list_item_1,
					fnos);
			GridView fnoView = (GridView) fLayout.findViewById(R.id.gridInDialog);
			fnoView.setAdapter(fnoAdapter);
			fnoView.setOnItemClickListener(new ParamItemClickListener(this));
			final AlertDialog.Builder adbIn = new AlertDialog.Builder(this);
			
			adbIn.setTitle(getString(R.string.ui_dialog_title_fnos)).
				setView(fLayout).
				setNegativeButton("Cancel", 
					new MainDismissDialogListener(this));
			fnoDialog = adbIn.create();
			fnoDialog.show();
		}
		else if (v.getId() == R.id.butParamOptImgHgt1) {
			// Image height button 1
			showImageHeightDialog(1);
		}
		else if (v.getId() == R.id.butParamOptImgHgt2) {
			// Image height button 2
			showImageHeightDialog(2);
		}
		else {
			int viewId = v.getId();
			final AlertDialog.Builder adbIn = new AlertDialog.Builder(this);
			CharSequence[] adbItems;
			String adbTitle;
			boolean aperture;
			switch (viewId) {
			case R.id.butParamType0:
				adbTitle = getString(R.string.ui_main_param_options1);
				adbItems = LensDiagram.getSymbolsForSlot(0);
				aperture = false;
				break;
			case R.id.butParamType1:
				adbTitle = getString(R.string.ui_main_param_options2);
				adbItems = LensDiagram.getSymbolsForSlot(1);
				aperture = false;
				slotIndex = 1;
				break;
			case R.id.butParamType2:
				adbTitle = getString(R.string.ui_main_param_options3);
				adbItems = LensDiagram.getSymbolsForSlot(2);
				slotIndex = 2;
				aperture = false;
				break;
			case R.id.butParamTypeAp:
				adbTitle = getString(R.string.ui_main_param_optionsAp);
				adbItems = LensDiagram.getDisplayedSymbols();
				aperture = true;
				break;
			// Any other view using this listener, such as resultCaption, returns here after the
			// keyboard step.
			default:
				return;
			}

			// inputState is set to 1 before the dialog opens and is not reset here, so slider
			// moves and typed values are ignored until something sets it back to 0.
			if (inputState == 0) {
				inputState = 1;
				adbIn.setTitle(adbTitle).
						setNegativeButton("Cancel", 
								new MainDialogCancelListener(this)).
						setItems(adbItems, 
								new ParamChoiceDialogListener(this, adbItems, slotIndex, aperture));
				adbIn.show();
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// inputState is 1 for the whole setup, so listener callbacks fired while views are filled
		// do nothing. The model, display model, DOF labels and image formats are loaded before any
		// view is bound.
		super.onCreate(savedInstanceState);
		inputState = 1;
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activmain);
    	LensDiagram.initialize(this);
    	LensDiagram.commitSave();
		DisplayModel.syncAll();
		DofLabels.loadDofLabels(this);
		ImageFormatTable.load(getResources());

		// fullScreen is set to true only the first time; later creations keep the toggled value.
		if (!initialized) {
			initialized = true;
			fullScreen = true;
		}

		// Valued parameter section (params and apertures)
		final float textViewPad = getResources().getDimension(R.dimen.amain_text_padding);
		final int margFirst = (int) getResources().getDimension(R.dimen.amain_marg_left);
		final int margLast = (int) getResources().getDimension(R.dimen.amain_marg_right);
		final float weight1 = getResources().getDimension(R.dimen.amain_col_weight1);
		final TableRow.LayoutParams layoutParamCol = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, 
				TableRow.LayoutParams.WRAP_CONTENT);
		layoutParamCol.setMargins(margFirst, 0, margLast, 0);
		final int bColColor = getResources().getColor(R.color.txtview_back_param);
		final int fColColor = getResources().getColor(R.color.txtview_fore_param);
		final float weight2 = getResources().getDimension(R.dimen.amain_col_weight2);
		final TableRow.LayoutParams layoutParamValCol = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, 
				TableRow.LayoutParams.WRAP_CONTENT);
		layoutParamValCol.setMargins(margFirst, 0, margLast, 0);
		final int bValColColor = getResources().getColor(R.color.editview_back_param);
		final int fValColColor = getResources().getColor(R.color.editview_fore_param);
				
		// Row 0 (1st parameter)
		bindParamRow(0,
				R.id.tableRowParam0,
				R.id.butParamType0,
				R.id.textViewParamType0,
				R.id.editTextParamVal0,
				R.id.tableRowParamSeekBar0,
				R.id.seekBarParamVal0,
				R.id.butSeekBarNudgeParamVal0L,
				R.id.butSeekBarNudgeParamVal0R, 
				R.id.tableRowParamSeekBarRange0, 
				R.id.editTextSeekBarRangeMin0, 
				R.id.editTextSeekBarRangeMax0);
		  		
		// Row 1 (2nd parameter)
		bindParamRow(1,
				R.id.tableRowParam1,
				R.id.butParamType1,
				R.id.textViewParamType1,
				R.id.editTextParamVal1,
				R.id.tableRowParamSeekBar1,
				R.id.seekBarParamVal1,
				R.id.butSeekBarNudgeParamVal1L,
				R.id.butSeekBarNudgeParamVal1R, 
				R.id.tableRowParamSeekBarRange1, 
				R.id.editTextSeekBarRangeMin1, 
				R.id.editTextSeekBarRangeMax1);

		// Row 2 (3rd parameter)
		bindParamRow(2,
				R.id.tableRowParam2,
				R.id.butParamType2,
				R.id.textViewParamType2,
				R.id.editTextParamVal2,
				R.id.tableRowParamSeekBar2,
				R.id.seekBarParamVal2,
				R.id.butSeekBarNudgeParamVal2L,
				R.id.butSeekBarNudgeParamVal2R, 
				R.id.tableRowParamSeekBarRange2, 
				R.id.editTextSeekBarRangeMin2, 
				R.id.editTextSeekBarRangeMax2);
		
		// Row 3 (aperture row)
		bindParamRow(3,
				R.id.tableRowParamAp,
				R.id.butParamTypeAp,
				R.id.textViewParamTypeAp,
				R.id.editTextParamValAp,
				R.id.tableRowParamSeekBarAp,
				R.id.seekBarParamValAp,
				R.id.butSeekBarNudgeParamValApL,
				R.id.butSeekBarNudgeParamValApR, 
				R.id.tableRowParamSeekBarRangeAp, 
				R.id.editTextSeekBarRangeMinAp, 
				R.id.editTextSeekBarRangeMaxAp);
		
		
		// Result table
		resultObjectTypeLabel = (TextView) findViewById(R.id.txtViewResObjType);
		resultImageTypeLabel = (TextView) findViewById(R.id.txtViewResImgType);
		
		float textPad = getResources().getDimension(R.dimen.amain_text_padding);
		int marginLeft = (int) getResources().getDimension(R.dimen.amain_marg_left);
		int marginCenter = (int) getResources().getDimension(R.dimen.amain_marg_center);
		int marginRight = (int) getResources().getDimension(R.dimen.amain_marg_right);
		float resWeight1 = getResources().getDimension(R.dimen.amain_col_weight1);

		TableRow.LayoutParams lotCol;
		TableRow.LayoutParams lp;
		int bCol;
		int fCol;
		
		// Result table colors, margins, padding
		lotCol = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, 
				TableRow.LayoutParams.MATCH_PARENT, 
				resWeight1);
		lotCol.width = 0;
		lotCol.setMargins(marginLeft, 0, marginCenter, 0);
     
		bCol = getResources().getColor(R.color.txtview_back_type);
		fCol = getResources().getColor(R.color.txtview_fore_type);
		float resWeight2 = getResources().getDimension(R.dimen.amain_col_weight2);
		lp = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, 
				TableRow.LayoutParams.MATCH_PARENT, 
				resWeight2);
		lp.width = 0;
		lp.setMargins(marginCenter, 0, marginRight, 0);
		bCol = getResources().getColor(R.color.txtview_back_val);
		fCol = getResources().getColor(R.color.txtview_fore_val);
		
		// The order of these bindings has to match the VariableType walks in updateResults and
		// updateTableVisibility, which fill rows by counting.
		bindResultRow(0, VariableType.enVT01_fd, R.id.txtViewResType0, R.id.txtViewResVal0);
		bindResultRow(1, VariableType.enVT02_l, R.id.txtViewResType1, R.id.txtViewResVal1);
		bindResultRow(2, VariableType.enVT03_ld, R.id.txtViewResType2, R.id.txtViewResVal2);
		bindResultRow(3, VariableType.enVT04_m, R.id.txtViewResType3, R.id.txtViewResVal3);
		bindResultRow(4, VariableType.enVT05_t, R.id.txtViewResType4, R.id.txtViewResVal4);
		bindResultRow(5, VariableType.enVT06_h, R.id.txtViewResType5, R.id.txtViewResVal5);
		bindResultRow(6, VariableType.enVT07_u, R.id.txtViewResType6, R.id.txtViewResVal6);
		bindResultRow(7, VariableType.enVT08_hd, R.id.txtViewResType7, R.id.txtViewResVal7);
		bindResultRow(8, VariableType.enVT09_ud, R.id.txtViewResType8, R.id.txtViewResVal8);
		bindResultRow(9, VariableType.enVT20_sr, R.id.txtViewResType9, R.id.txtViewResVal9);
		bindResultRow(10, VariableType.enVT21_fn, R.id.txtViewResType10, R.id.txtViewResVal10);
		bindResultRow(11, VariableType.enVT22_fneff, R.id.txtViewResType11, R.id.txtViewResVal11);
		bindResultRow(12, VariableType.enVT23_na, R.id.txtViewResType12, R.id.txtViewResVal12);
		bindResultRow(13, VariableType.enVT24_nad, R.id.txtViewResType13, R.id.txtViewResVal13);
		bindResultRow(14, VariableType.enVT25_dl, R.id.txtViewResType14, R.id.txtViewResVal14);
		bindResultRow(15, VariableType.enVT26_MTF, R.id.txtViewResType15, R.id.txtViewResVal15);
		
		// DOF results
		dofTypeLabels[0] = (TextView) findViewById(R.id.txtViewResDOFType_CofC);
		dofTypeLabels[1] = (TextView) findViewById(R.id.txtViewResDOFType_DOfFocus);
		dofTypeLabels[2] = (TextView) findViewById(R.id.txtViewResDOFType_DOfField);
		dofTypeLabels[3] = (TextView) findViewById(R.id.txtViewResDOFType_NearSharp);
		dofTypeLabels[4] = (TextView) findViewById(R.id.txtViewResDOFType_FarSharp);
		dofTypeLabels[5] = (TextView) findViewById(R.id.txtViewResDOFType_Hyper);
		dofTypeLabels[6] = (TextView) findViewById(R.id.txtViewResDOFType_NearForHyper);
		
		dofValueLabels[0] = (TextView) findViewById(R.id.txtViewResDOFVal_CofC);
		dofValueLabels[1] = (TextView) findViewById(R.id.txtViewResDOFVal_DOfFocus);
		dofValueLabels[2] = (TextView) findViewById(R.id.txtViewResDOFVal_DOfField);
		dofValueLabels[3] = (TextView) findViewById(R.id.txtViewResDOFVal_NearSharp);
		dofValueLabels[4] = (TextView) findViewById(R.id.txtViewResDOFVal_FarSharp);
		dofValueLabels[5] = (TextView) findViewById(R.id.txtViewResDOFVal_Hyper);
		dofValueLabels[6] = (TextView) findViewById(R.id.txtViewResDOFVal_NearForHyper);
		
		advertLayout = (RelativeLayout) findViewById(R.id.relLayQioptiqAdvert);
		advertHideButton = (ImageButton) findViewById(R.id.imageButtonQioptiqAdvertHide);
		advertText = (TextView) findViewById(R.id.textViewQioptiqAdvert);
		// A TextView's marquee scrolling runs only while the view is selected or focused, so it is
		// selected here.
		advertText.setSelected(true);
		advertTextUp = (TextView) findViewById(R.id.textViewQioptiqAdvertUp);
		
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_offset);
        advertText.setOnClickListener(new FadeInClick(this));
        advertHideButton.setOnClickListener(new RefreshClick(this));
        advertLayout.setOnClickListener(new ResetButtonListener(this));

		mainParamsScroller = (ScrollView) findViewById(R.id.scrollerParams);
		
		// Main param stuff
		paramsExpandButton = (ImageButton) findViewById(R.id.butShowHideAreaParams);
		paramCaption = (TextView) findViewById(R.id.textViewParamCapt);

		resultHeaderRow = (TableRow) findViewById(R.id.tableRowResTableHeader);
		resultCaption = (TextView) findViewById(R.id.textViewResCapt);
		resultsExpandButton = (ImageButton) findViewById(
				R.id.butShowHideResTableAreas);
		
		// Undo button
		undoButton = (ImageButton) findViewById(R.id.butUndo);
		
		// resultCaption goes to onClick, which matches no type button for it and returns after
		// hiding the keyboard.
		resultCaption.setOnClickListener(this);
		
		// Lens type drawing
		lensImageSmall = (ImageViewLens) findViewById(R.id.imageViewLensDrg);
		lensImageLarge = (ImageViewLens) findViewById(R.id.imageViewLensDrgLrg);
        detailWidthAdjust = findViewById(R.id.viewDetailWidthAdjust);
        // From API 11 the small drawing is given a software layer, so its canvas drawing runs
        // without hardware acceleration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	lensImageSmall.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }        
        // Both drawings send their touches to onTouch, which filters the small one by an option.
        lensImageSmall.setOnTouchListener(this);
        lensImageLarge.setOnTouchListener(this);

		undoButton.setOnClickListener(new MainMenuClickListener(this));
		
		parameterTypeButtons[0].setOnClickListener(this);
		parameterTypeButtons[1].setOnClickListener(this);
		parameterTypeButtons[2].setOnClickListener(this);
		apertureTypeButton.setOnClickListener(this);	
		fnoButton.setOnClickListener(this);
		imageHeightButton1.setOnClickListener(this);
		imageHeightButton2.setOnClickListener(this);
		paramsExpandButton.setOnClickListener(
				new MainHideToggleClickListener(this));
		resultsExpandButton.setOnClickListener(
				new MainActionClickListener(this));
		
		parameterTypeLabels[0].setOnClickListener(new SetSlotZeroClick(this));
		parameterTypeLabels[1].setOnClickListener(new SetSlotOneClick(this));
		parameterTypeLabels[2].setOnClickListener(new SetSlotTwoClick(this));
		apertureTypeLabel.setOnClickListener(new ResetAndRecalcClick(this));
		
		parameterTypeLabels[0].setOnLongClickListener(new ToggleSlotZeroLongClick(this));
		parameterTypeLabels[1].setOnLongClickListener(new ToggleSlotOneLongClick(this));
		parameterTypeLabels[2].setOnLongClickListener(new ToggleSlotTwoLongClick(this));
		apertureTypeLabel.setOnLongClickListener(new ExtraLongClick(this));
		
		dofTypeLabels[0].setOnLongClickListener(new MainLongClickListener(this));
		dofTypeLabels[1].setOnLongClickListener(new MainLongClickListener2(this));
		dofValueLabels[0].setOnLongClickListener(new ResetLongClick(this));
		dofValueLabels[1].setOnLongClickListener(new ClearLongClick(this));
		
		// Each value edit and each range edit gets a commit listener of its own; the static apply
		// methods above take the slot index and, for ranges, which limit was edited.
		parameterValueEdits[0].setCommitListener(new ApplyTextIndexZero(this));
		parameterValueEdits[1].setCommitListener(new ApplyTextIndexOne(this));
		parameterValueEdits[2].setCommitListener(new ApplyTextIndexTwo(this));
		apertureValueEdit.setCommitListener(new ApplyTextDefault(this));
		parameterRangeMinEdits[0].setCommitListener(new ApplyTextUnitZero(this));
		parameterRangeMinEdits[1].setCommitListener(new ApplyTextUnitOne(this));
		parameterRangeMinEdits[2].setCommitListener(new ValueCommitListener2(this));
		apertureRangeMin.setCommitListener(new ValueCommitListenerToggle(this));
		parameterRangeMaxEdits[0].setCommitListener(new ValueCommitListener0Forced(this));
		parameterRangeMaxEdits[1].setCommitListener(new ValueCommitListener1Forced(this));
		parameterRangeMaxEdits[2].setCommitListener(new ValueCommitListener2Forced(this));
		apertureRangeMax.setCommitListener(new ValueCommitToggleForced(this));

		// Seekbars and nudge buttons
		parameterSeekBars[0].setOnSeekBarChangeListener(this);
		parameterSeekBars[1].setOnSeekBarChangeListener(this);
		parameterSeekBars[2].setOnSeekBarChangeListener(this);
		apertureSeekBar.setOnSeekBarChangeListener(this);
		parameterNudgeLeft[0].setOnClickListener(new StepButtonListener0(this));
		parameterNudgeLeft[1].setOnClickListener(new StepButtonListener1(this));
		parameterNudgeLeft[2].setOnClickListener(new StepButtonListener2(this));
		apertureNudgeLeft.setOnClickListener(new ToggleButtonListener(this));
		parameterNudgeRight[0].setOnClickListener(new StepButtonListener0Dim(this));
		parameterNudgeRight[1].setOnClickListener(new MainStepOneClickListener(this));
		parameterNudgeRight[2].setOnClickListener(new MainStepTwoClickListener(this));
		apertureNudgeRight.setOnClickListener(new MainRecalcClickListener(this));
		
		// View adjustment(s)
		layoutForDevice();
		
		// Back to idle only after every view and listener exists and the layout has been fitted to
		// the device.
		inputState = 0;
		
		// Update advertising area
		NewsArea.loadDismissedDate(this);
		startTweetFetch();

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, 
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Item ids are VariableType ordinals inside one group per row. Slot 0 lists fd..t, slot 1
		// fd..ud, slot 2 h..ud, and the aperture undef..nad without fneff.
		switch (v.getId()) {
		case R.id.textViewParamType0:
			{
				menu.setHeaderTitle("Conjugate/field: 1 of 3");
				for (VariableType vt : EnumSet.range(VariableType.enVT01_fd, 
						VariableType.enVT05_t)) {
					final String caption = LensDiagram.getCaption(vt);
					final String symbol = LensDiagram.getSymbol(vt);			
					menu.add(typeMenuGroup1, vt.ordinal(), 0, caption + " " + symbol);
				}
			}
			break;
			
		case R.id.textViewParamType1:
			{
				menu.setHeaderTitle("Conjugate/field: 2 of 3");
				for (VariableType vt : EnumSet.range(VariableType.enVT01_fd, 
						VariableType.enVT09_ud)) {
					final String caption = LensDiagram.getCaption(vt);
					final String symbol = LensDiagram.getSymbol(vt);			
					menu.add(typeMenuGroup2, vt.ordinal(), 0, caption + " " + symbol);
				}
			}
			break;
			
		case R.id.textViewParamType2:
			{
				menu.setHeaderTitle("Conjugate/field: 3 of 3");
				for (VariableType vt : EnumSet.range(VariableType.enVT06_h, 
						VariableType.enVT09_ud)) {
					final String caption = LensDiagram.getCaption(vt);
					final String symbol = LensDiagram.getSymbol(vt);			
					menu.add(typeMenuGroup3, vt.ordinal(), 0, caption + " " + symbol);
				}
			}
			break;
		
		case R.id.textViewParamTypeAp:
			{
				menu.setHeaderTitle("Aperture");
				for (VariableType vt : EnumSet.range(VariableType.enVT19_undef, 
						VariableType.enVT24_nad)) {
					if (vt == VariableType.enVT22_fneff) {
						continue;
					}
					final String caption = LensDiagram.getCaption(vt);
					final String symbol = LensDiagram.getSymbol(vt);			
					menu.add(apertureMenuGroup, vt.ordinal(), 0, caption + " " + symbol);
				}
			}
			break;

		default:
			break;
		}
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	protected void onDestroy() {		
        super.onDestroy();
		// ToneGenerator holds native audio resources, which release frees; the field is cleared so
		// no later call uses the released generator.
		if (grabTone != null) {
			grabTone.release();
			grabTone = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean onLongClick(View v) {
		v.getId();
		return false;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Help, about and the two information pages return true; every other item, handled or not,
        // falls through to super.
        switch (item.getItemId()) {
        case R.id.menuUndo:
        	undoLast();
        	break;

        case R.id.menuFullScreen:
        	// The menu is invalidated on API 11 and later so onPrepareOptionsMenu swaps the
        	// full-screen icon.
        	fullScreen = !fullScreen;
        	updateFullScreen();
    		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			invalidateOptionsMenu();
    		}
            break;
        case R.id.menuDrgTypeSubLens:
        	setDrawMode(DrawMode.LENS);
            break;
        case R.id.menuDrgTypeSubNomogram:
        	setDrawMode(DrawMode.NOMOGRAM);
            break;
        case R.id.menuDrgTypeSubLensNomogram:
        	setDrawMode(DrawMode.LENS_NOMOGRAM);
            break;
        case R.id.menuShareAbout:
        	ShareUtils.shareApp(this);
        	break;
        case R.id.menuShareDesignData:
        	ShareUtils.shareDesignData(this, buildShareText(true));
        	break;
        case R.id.menuShareDesignDrg:
        	// Don't share if hidden
        	if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) { 
				if (lensImageSmall.getVisibility() == View.GONE) {
					Toast.makeText(this, "Graphics hidden, so no screen capture", Toast.LENGTH_SHORT).show(); 
				}
				else {
		        	ShareUtils.shareScreenCapture(this, lensImageSmall, true, buildShareText(false));
				}
        	}
        	else {
	        	ShareUtils.shareScreenCapture(this, lensImageLarge, true, buildShareText(false));
        	}
        	break;
        case R.id.menuShareScreenCap:
        	// The plain screen capture always uses the large drawing and passes no text.
        	ShareUtils.shareScreenCapture(this, lensImageLarge, false, "");
        	break;

        case R.id.menuOptions:
        	// Launch options page
			LensDiagram.markDirtyAndSave();
			Intent intent = new Intent(this, ActOptions.class);
			startActivity(intent);
            break;
            
        case R.id.menuUnits:
        	// Launch units page
			LensDiagram.markDirtyAndSave();
			intent = new Intent(this, ActUnits.class);
			startActivity(intent);
        	break;
             
        case R.id.menuReset:
        	// Reset to defaults
        	inputState = 1;
    		LensDiagram.notifyChange(EditAction.enBT_Reset);
        	LensDiagram.resetToDefaults(false);
        	updateTitleAndMirror();
        	updateParamLabels();
        	updateAllParamValues();
        	updateAllSliders();
        	updateAllRanges();
        	updateUndoButton();
        	updateCaption();
        	updateResults();
        	PrefsStore.savePreferences(this);
        	inputState = 0;
        	break;

        case R.id.menuHelp:
        	showDisplayText(PageId.enPA_help);
            return true;

        case R.id.menuRate:
        	AppDialogs.showRateDialog(this);
            break;
            
        case R.id.menuSuggest:
        	AppDialogs.showSuggestDialog(this);
            break;
            
        case R.id.menuAbout:
        	showDisplayText(PageId.enPA_about);
            return true;
            
        case R.id.menuQioptiq:
        	showDisplayText(PageId.enPA_qioptiq);
            return true;
            
        case R.id.menuQioptiqApps:
        	showDisplayText(PageId.enPA_qioptiq_apps);
            return true;

        default:
        	break;
        }
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Open display text page.
	 * @param page: Identifier of text to show
	 */
	private void showDisplayText(PageId page) {
		// The page id goes through PrefsStore rather than the Intent, which carries no extras.
		PrefsStore.saveMenuPage(this, page);
		LensDiagram.markDirtyAndSave();
		startActivity(new Intent(this, ActDisplayText.class));
	}
	
	@Override
	protected void onPause() {
        super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The undo item is enabled and visible only when an undo step exists. The full-screen item
		// is hidden on phones; elsewhere its icon follows fullScreen.
		final boolean hasUndo = ShadowStateHolder.hasUndo();
		MenuItem mi = menu.findItem(R.id.menuUndo);
		mi.setEnabled(hasUndo);
		mi.setVisible(hasUndo);
		
		mi = menu.findItem(R.id.menuFullScreen);
    	if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) { 
    		mi.setVisible(false);
    	}
    	else {
    		if (fullScreen) {
            	mi.setIcon(R.drawable.ic_action_full_screen);
    		}
    		else {
            	mi.setIcon(R.drawable.ic_action_return_from_full_screen);
    		}
    		mi.setVisible(true);
    		
    	}
  
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Updates the parameter for the moved slider.
	 */
     @Override
     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
     {
    	 // Runs for drags and also for setProgress calls from nudges and the update methods.
    	 // Acting only at inputState 0 keeps the update methods, which hold it at 1, from looping
    	 // back into the model.
    	 if (inputState == 0) {
	    	 switch (seekBar.getId()) {
	    	 case R.id.seekBarParamVal0:
	    		 onSliderMoved(seekBar, 0);
	    		 break;
	    	 case R.id.seekBarParamVal1:
	    		 onSliderMoved(seekBar, 1);
	    		 break;
	    	 case R.id.seekBarParamVal2:
	    		 onSliderMoved(seekBar, 2);
	    		 break;
	    	 case R.id.seekBarParamValAp:
	    			// Only one notifyChange per touch gesture or nudge. sliderTouched is cleared
	    			// on start and stop tracking and before each nudge, so a whole drag of the
	    			// slider gives a single change event.
	    			if (inputState == 0) {
	    				if (sliderTouched == false) {
	    					sliderTouched = true;
	    					LensDiagram.notifyChange(EditAction.enBT_SliderChange);
	    				}
	    				LensDiagram.getSelectedVar();
	    				// DisplayModel turns the bar position back into a model value. The NONE
	    				// scope recalculates and redraws results without moving the bar that was
	    				// just moved.
	    				LensDiagram.setSelectedValue(DisplayModel.getProgressValue(seekBar));
	    				updateApertureValue();
	    				updateUndoButton();
	    				refreshParams(ApplyScope.NONE, -1);   				
	    			}
	    			break;
	    	 default:
	    		 break;
	    	 }
    	 }
     }

 	private void onSliderMoved(SeekBar seekBar, int index) {
    	// Slot version of the aperture branch in onProgressChanged: first move of a gesture calls
    	// notifyChange, then the value is written, its edit and the undo state updated, and
    	// results recalculated.
    	if (inputState == 0) {
			if (sliderTouched == false) {
				sliderTouched = true;
				LensDiagram.notifyChange(EditAction.enBT_SliderChange);  
			}

			LensDiagram.getSlotVar(index);
			LensDiagram.setSlotValue(index, DisplayModel.getSlotProgressValue(index, seekBar));
			updateParamValueText(index);
			updateUndoButton();
			refreshParams(ApplyScope.NONE, -1);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After another screen, commitSave, then either a full refresh and focus chain when the
		// model reports enCS_nyd, or only a device relayout.
		LensDiagram.commitSave();
		if (LensDiagram.getCalcState() == CalcStatus.enCS_nyd) {
			refreshParams(ApplyScope.ALL, -1);
			updateLayoutPositions();
		}
		else {
			layoutForDevice();
		} 
	}

	@Override
	protected void onResume() {
        super.onResume();
        new IdleEditTimer(this).start();
        // Only one tweet refresh timer is started per activity. An IdleEditTimer is started on every
        // resume.
        if (tweetRefreshTimer == null) {
        	// tweetRefreshTimer is the value returned by start() and is created only once per
        	// activity.
        	tweetRefreshTimer = new MainCountdownTimer(this).start();
        }
	}
	
	@Override
	protected void onStart() {
		// inputState is raised before super.onStart. Everything is recalculated and redrawn:
		// visibility before labels, sliders after values, the focus chain after visibility, and
		// results last.
		inputState = 1;
		super.onStart();
		LensDiagram.calculate();

		updateTitleAndMirror();
		applyVisibility();
		updateCaption();
		updateParamLabels();
		updateAllParamValues();
		updateAllSliders();
		updateAllRanges();
		updateUndoButton();
		updateFullScreen();
		updateTableVisibility();
		updateLayoutPositions();
		updateResults();
		inputState = 0;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { 
        // The secondary progress marks where the drag began, and clearing sliderTouched makes the
        // first move of this gesture call notifyChange.
        seekBar.setSecondaryProgress(seekBar.getProgress());
        sliderTouched = false;
	}
	
	@Override
	protected void onStop() {
        super.onStop();
        // Parameters are saved each time the screen stops.
        PrefsStore.saveParams(this);
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar){
        // The secondary progress moves to where the drag ended, and sliderTouched is cleared for
        // the next gesture.
        seekBar.setSecondaryProgress(seekBar.getProgress());
        sliderTouched = false;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the small drawing are handled only when the small-image touch-edit option is
		// on; the large drawing handles them regardless. The method returns true in every case,
		// consuming the event even when it is ignored.
		if (v.getId() != R.id.imageViewLensDrg ||
			LensDiagram.getOption(ConfigOption.enCO_TouchEditSmallImage)) {
			final boolean lensMode = DrawHelper.getDrawMode() == DrawMode.LENS || 
					DrawHelper.getDrawMode() == DrawMode.LENS_NOMOGRAM;
			final boolean nomoMode = DrawHelper.getDrawMode() == DrawMode.NOMOGRAM || 
					DrawHelper.getDrawMode() == DrawMode.LENS_NOMOGRAM;
			
			switch (event.getAction()) {
			case android.view.MotionEvent.ACTION_DOWN:
				// Lens handles are tried before nomogram handles in the combined mode. When
				// neither grabs, the start zone is kept for a tap gesture on ACTION_UP.
				dragZone = LensAnchor.CENTER;
				
				if (lensMode) {
					// Drag lens
					if (LensDiagram.beginDrag(event.getX(), event.getY())) {
						beginDrag(2);
						break;
					}
				}
				if (nomoMode) {
					// Drag nomogram scale 
					if (NomoUnitStore.beginDrag(event.getX(), event.getY())) {
						beginDrag(3);
						break;
					}
				}
				
				dragZone = dragZoneAt(event.getX(), event.getY(), v);
				break;
				
			case android.view.MotionEvent.ACTION_UP:
				// Ends the drag in the store that started it, returns to idle, does a full refresh
				// and makes the value edits focusable again.
				if (inputState == 2 || inputState == 3) {	
					// Finished dragging 
					final float x = event.getX();
					final float y = event.getY();
	
					if (inputState == 3) {
						NomoUnitStore.endDrag();
					}
					else {
						LensDiagram.clearHook();
					}
					// Must be 0 before refreshParams, which otherwise returns at once.
					inputState = 0;
					
					updateUndoButton();
					refreshParams(ApplyScope.ALL, -1);
					disallowScrollIntercept();
					parameterValueEdits[0].setFocusable(true);
					parameterValueEdits[0].setFocusableInTouchMode(true);
					parameterValueEdits[1].setFocusable(true);
					parameterValueEdits[1].setFocusableInTouchMode(true);
					parameterValueEdits[2].setFocusable(true);
					parameterValueEdits[2].setFocusableInTouchMode(true);
					apertureValueEdit.setFocusable(true);
					apertureValueEdit.setFocusableInTouchMode(true);		
				}
				else {
					final float x = event.getX();
					final float y = event.getY();
					final LensAnchor dragZoneNow = 
							dragZoneAt(x,y,v);
					// A tap counts only when it starts and ends in the same edge zone other than
					// CENTER. TOP_RIGHT steps the sharpness drawing off/off, near, near and far,
					// off again; a far-only state goes to both. BOTTOM refreshes the strip and
					// BOTTOM_RIGHT cycles the pen weight.
					if (dragZone != LensAnchor.CENTER && dragZoneNow != LensAnchor.CENTER) {
						// Start and end zones both identified.
						// If they agree, then do the response (if any).
						if (dragZone == dragZoneNow) {
							switch (dragZone) {
							case TOP_RIGHT:
								// Cycle the near/far sharpness drawing options
								if (LensDiagram.getOption(ConfigOption.enCO_DrawSharpFar)) {
									if (LensDiagram.getOption(ConfigOption.enCO_DrawSharpNear)) {
										// both true, turned off.
										LensDiagram.setOption(ConfigOption.enCO_DrawSharpFar, false);
										LensDiagram.setOption(ConfigOption.enCO_DrawSharpNear, false);
										updateResults();
									}
									else {
										LensDiagram.setOption(ConfigOption.enCO_DrawSharpNear, true);
										updateResults();
									}
								}
								else {
									if (!LensDiagram.getOption(ConfigOption.enCO_DrawSharpNear)) {
										LensDiagram.setOption(ConfigOption.enCO_DrawSharpNear, true);
										updateResults();
									}
									else {
										LensDiagram.setOption(ConfigOption.enCO_DrawSharpFar, true);
										updateResults();
									}
								}
								break;
							case BOTTOM:
								refreshAdvert();
								break;
							case BOTTOM_RIGHT:
								LensDiagram.cyclePenWeight();
								updateResults();
								break;
								
							default:
								break;
							}
						}
					}
				}
				// Reset so the next touch starts from CENTER.
				dragZone = LensAnchor.CENTER;
				break;
				
			case android.view.MotionEvent.ACTION_MOVE:
				// During a drag the grabbed item moves, then values, calculation, caption and
				// results are updated; sliders and ranges wait for the full refresh on ACTION_UP.
				if (inputState == 2 || inputState == 3) {
					// Dragging, so editing picture in place, and updating
					// controls to match changes.
					final float x = event.getX();
					final float y = event.getY();

					if (inputState == 3) {
						NomoUnitStore.dragTo(x, y);
					}
					else {
						LensDiagram.dragTo(x, y);
					}				
					
					updateAllParamValues();
					LensDiagram.calculate();
					updateCaption();
					updateResults();
				}
				else {
					// Start a drag if the pointer moved onto a handle
					if (lensMode) {
						if (LensDiagram.beginDrag(event.getX(), event.getY()) == true) {
							beginDrag(2);
							break;
						}
					}
					if (nomoMode) {
						if (NomoUnitStore.beginDrag(event.getX(), event.getY()) == true) {
							beginDrag(3);
							break;
						}
					}
				}
				break;

				default:
					break;
			}
		}
		
		return true;
	}
	
	/**
	 * Edge zone where the current touch started.
	 */
	private LensAnchor dragZone = LensAnchor.CENTER;
	
	private boolean nomogramDragging;
	
	/**
	 * Created once in onResume.
	 */
	private CountDownTimer tweetRefreshTimer;
	
	/**
	 * Cleared at the start and end of each slider gesture and before each nudge; the first
	 * progress change after that calls notifyChange and sets it.
	 */
	private boolean sliderTouched = false;	
	Animation fadeInAnim;
    
	private void layoutForDevice() {
    	// Phones show only the small drawing, 0.75 times the pane width and at most 0.9 of the
    	// screen height. Example: 800 px width and 1280 px height give 600 px against a limit of
    	// 1152, so 600 is used. Other devices show the large drawing with a pane half the width up
    	// to 660 dp, or 360 dp beyond.
    	ScreenInfo.loadDisplayMetrics(this);
    	int widthDp = ScreenInfo.getWidthDp();
    	ScreenInfo.getHeightDp();
    	updateLensVisibility();
    	int paramWidth;
    	if (ScreenInfo.getOrientationType() == DeviceType.SMARTPHONE) { 
    		lensImageLarge.setVisibility(View.GONE);
    		detailWidthAdjust.setVisibility(View.GONE);
    		paramWidth = ScreenInfo.toPixels(widthDp);
			// Rough screen height/paramPane approx.
    		int lensHeight = (int) (.75 * paramWidth);  
    		int limit = (int) (.9 * ScreenInfo.getHeightPixels());
    		int fittingHeight = (lensHeight <= limit) ? lensHeight : limit;
    		TableLayout.LayoutParams lensParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, fittingHeight);
    		lensImageSmall.setLayoutParams(lensParams);
    		lensParams.setMargins(3, 0, 3, 0);
    	}
    	else {
	    	lensImageSmall.setVisibility(View.GONE);
    		lensImageLarge.setVisibility(View.VISIBLE);
    		detailWidthAdjust.setVisibility(View.VISIBLE);

    		// Param pane width
    		paramWidth = ScreenInfo.toPixels(widthDp <= 660 ? widthDp / 2 : 360);
    	}

		// The pane gets the computed width and full height and sits above the news strip in the
		// RelativeLayout.
		RelativeLayout.LayoutParams paneParams = new RelativeLayout.LayoutParams(
				paramWidth, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		paneParams.addRule(RelativeLayout.ABOVE, advertLayout.getId());	
		ScrollView sv = (ScrollView) findViewById(R.id.scrollerParams);
		sv.setLayoutParams(paneParams);
   	
    	NewsArea.updateNewsArea(advertLayout, advertText, advertTextUp, advertHideButton);
	}
    
}
