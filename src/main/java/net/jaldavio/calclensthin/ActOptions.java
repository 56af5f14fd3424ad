/*
 * Options screen that edits lens calculation settings and layout flags held in static state of
 * LensDiagram, ScreenInfo and DofCalculator. onCreate fills thirteen check boxes through
 * setupCheckBox and five numeric edits through updateFields and updateDofText, and gives each edit
 * a commit listener object holding this activity. Check box clicks write their setting straight
 * away. The commit methods parse, range-check and store a value, then rewrite the field from the
 * stored value. The check box and commit handlers act only while lockState is 0, and settings are
 * saved in onPause.
 */
package net.jaldavio.calclensthin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class ActOptions extends Activity {
		
	private TextView diffWaveLabel;
	EditTextPlus diffWaveEdit;
	private TextView planeSepnLabel;
	EditTextPlus planeSepnEdit;
	private TextView refIndNLabel;
	EditTextPlus refIndNEdit;
	private TextView refIndNdLabel;
	EditTextPlus refIndNdEdit;
	
	private TextView dofLabel;
	private EditTextPlus dofEdit;
	
	private Button resetButton;
	/**
	 * Only slots 0 to 12 are filled by setupCheckBox. refreshCheckBoxes reads slots 0 to 11, so it
	 * must not run before onCreate.
	 */
	CheckBox[] checkBoxes = new CheckBox[17];
	
	/**
	 * Set only through markParamsChanged; nothing in this class reads it.
	 */
	boolean paramsChanged = false;
	
	private float density;
	/**
	 * Extra left padding, in dp, that setupCheckBox adds to each check box.
	 */
	final float paddingDp = 10;
	
	/**
	 * The check box and commit handlers do nothing unless this is 0; this class never changes it.
	 */
	int lockState = 0;
	
	/**
	 * Public with one View argument, the form Android needs for an onClick handler named in a
	 * layout. It writes the new checked state to the setting matching the box id; an unknown id
	 * has no effect.
	 */
	public void onCheckboxClicked(View view) {
		if (lockState == 0) {
			boolean checked = ((CheckBox) view).isChecked();
		    	
			switch(view.getId()) {
			case R.id.checkBoxOptionLayoutNewsAreaAlways:
				ScreenInfo.setPermNewsArea(checked);
				break;
	
			case R.id.checkBoxOptionLayoutPortraitSingleCol:
				ScreenInfo.setPortraitSingleCol(checked);
				break;
				
			case R.id.checkBoxOptionLayoutSingleColShowGraphic:
				ScreenInfo.setLensDrawingShown(checked);
				break;

			case R.id.checkBoxOptionDrawHaltingRays:
				LensDiagram.setOption(ConfigOption.enCO_DrawHaltingRays, checked);
				break;

			case R.id.checkBoxOptionHideRemoteConj:
				LensDiagram.setOption(ConfigOption.enCO_HideRemoteConjug, checked);
				break;

			case R.id.checkBoxOptionDrawParaxPoints:
				LensDiagram.setOption(ConfigOption.enCO_DrawParaxPoints, checked);
				break;

			case R.id.checkBoxOptionDrawSharpNear:
				LensDiagram.setOption(ConfigOption.enCO_DrawSharpNear, checked);
				break;
				
			case R.id.checkBoxOptionDrawSharpFar:
				LensDiagram.setOption(ConfigOption.enCO_DrawSharpFar, checked);
				break;

			case R.id.checkBoxOptionDrawTouchEditResTableUpdate:
				LensDiagram.setOption(ConfigOption.enCO_TouchEditResTableUpdate, checked);
				break;

			case R.id.checkBoxOptionDrawTouchEditSmallImage:
				LensDiagram.setOption(ConfigOption.enCO_TouchEditSmallImage, checked);
				break;

			case R.id.checkBoxOptionMirrorMode:
				{
				    // The old value is read before the new one is written so that onMirrorChanged
				    // receives both sides of the change.
				    boolean oldMirrorMode = LensDiagram.getOption(ConfigOption.enCO_MirrorMode);
				    
				    LensDiagram.setOption(ConfigOption.enCO_MirrorMode, checked);
				    LensDiagram.onMirrorChanged(oldMirrorMode, checked);

				    LensDiagram.resetCalcState();
				}
				
				// updateFields hides or shows the plane separation and image index edits to match
				// the new mirror state; the calculation state is reset both before and after it.
				updateFields();
				LensDiagram.resetCalcState();
			    break;
			    
			case R.id.checkBoxOptionAllowVirtualObj:
				LensDiagram.setOption(ConfigOption.enCO_AllowVirtualObj, checked);
				break;

			case R.id.checkBoxOptionUseAdvancedOptions:
				LensDiagram.setOption(ConfigOption.enCO_AdvOptions, checked);
				// Advanced options enable or disable the four parameter edits, which updateFields
				// applies.
				LensDiagram.resetCalcState();

				updateFields();
				LensDiagram.resetCalcState();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Prevent background drawable being applied.
		getWindow().setBackgroundDrawable(null);
		
		setContentView(R.layout.activoptions);
		this.setTitle(new StringBuilder().
				append(this.getString(R.string.app_name_mid)).
				append(": options"));
		
	    ScreenInfo.loadDisplayMetrics(this);
        
        int pxWidth = ScreenInfo.getWidthDp();
		DeviceType device = ScreenInfo.getDeviceType();
		// Screens other than smartphones cap the options column at 660 dp before conversion to
		// pixels; e.g. a tablet 800 dp wide gets 660 dp, while a phone keeps its full width.
		if (device != DeviceType.SMARTPHONE && pxWidth > 660) pxWidth = 660;
		pxWidth = ScreenInfo.toPixels(pxWidth);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pxWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ScrollView mainTable = (ScrollView) findViewById(R.id.scrollerOptions);
        mainTable.setLayoutParams(lp);
        
        LensDiagram.releaseHook();

        // Must be read before the setupCheckBox calls, which multiply it into the extra padding;
        // left at 0 it would add nothing.
        density = getResources().getDisplayMetrics().density;

        // The slot order must stay in step with refreshCheckBoxes, which reads the same boxes by
        // index.
        setupCheckBox(0, (CheckBox) findViewById(R.id.checkBoxOptionLayoutNewsAreaAlways),
				ScreenInfo.isPermNewsArea());

        setupCheckBox(1, (CheckBox) findViewById(R.id.checkBoxOptionLayoutPortraitSingleCol),
				ScreenInfo.isPortraitSingleCol());

        setupCheckBox(2, (CheckBox) findViewById(R.id.checkBoxOptionDrawHaltingRays),
				LensDiagram.getOption(ConfigOption.enCO_DrawHaltingRays));

        setupCheckBox(3, (CheckBox) findViewById(R.id.checkBoxOptionHideRemoteConj),
				LensDiagram.getOption(ConfigOption.enCO_HideRemoteConjug));

        setupCheckBox(4, (CheckBox) findViewById(R.id.checkBoxOptionDrawParaxPoints),
				LensDiagram.getOption(ConfigOption.enCO_DrawParaxPoints));

        setupCheckBox(5, (CheckBox) findViewById(R.id.checkBoxOptionDrawSharpNear),
				LensDiagram.getOption(ConfigOption.enCO_DrawSharpNear));

        setupCheckBox(6, (CheckBox) findViewById(R.id.checkBoxOptionDrawSharpFar),
				LensDiagram.getOption(ConfigOption.enCO_DrawSharpFar));

        setupCheckBox(7, (CheckBox) findViewById(R.id.checkBoxOptionDrawTouchEditResTableUpdate),
				LensDiagram.getOption(ConfigOption.enCO_TouchEditResTableUpdate));

        setupCheckBox(8, (CheckBox) findViewById(R.id.checkBoxOptionDrawTouchEditSmallImage),
				LensDiagram.getOption(ConfigOption.enCO_TouchEditSmallImage));

        setupCheckBox(9, (CheckBox) findViewById(R.id.checkBoxOptionMirrorMode),
				LensDiagram.getOption(ConfigOption.enCO_MirrorMode));

        setupCheckBox(10, (CheckBox) findViewById(R.id.checkBoxOptionAllowVirtualObj),
				LensDiagram.getOption(ConfigOption.enCO_AllowVirtualObj));
        
        setupCheckBox(11, (CheckBox) findViewById(R.id.checkBoxOptionUseAdvancedOptions),
				LensDiagram.getOption(ConfigOption.enCO_AdvOptions));
        
        setupCheckBox(12, (CheckBox) findViewById(R.id.checkBoxOptionLayoutSingleColShowGraphic),
				ScreenInfo.isLensDrawingShown());
        
        planeSepnEdit = (EditTextPlus) findViewById(R.id.editTextOptionPPlaneSepn);
        refIndNEdit = (EditTextPlus) findViewById(R.id.editTextOptionRefIndN);
        refIndNdEdit = (EditTextPlus) findViewById(R.id.editTextOptionRefIndNd);
        diffWaveEdit = (EditTextPlus) findViewById(R.id.editTextOptionDiffWave);
        dofEdit = (EditTextPlus) findViewById(R.id.editTextOptionDoF);
        
        planeSepnEdit.setCommitListener(new OptionsLabelUpdater(this));
        refIndNEdit.setCommitListener(new OptionsValueUpdater(this));
        refIndNdEdit.setCommitListener(new OptionsUnitUpdater(this));
        diffWaveEdit.setCommitListener(new OptionsHintUpdater(this));
        dofEdit.setCommitListener(new OptionsNoteUpdater(this));

        planeSepnLabel = (TextView) findViewById(R.id.textViewOptionPPlaneSepn);
        refIndNLabel = (TextView) findViewById(R.id.textViewOptionRefIndN);
        refIndNdLabel = (TextView) findViewById(R.id.textViewOptionRefIndNd);
        diffWaveLabel = (TextView) findViewById(R.id.textViewOptionDiffWave);
        dofLabel = (TextView) findViewById(R.id.textViewOptionDoF);
        
        // Read after setupCheckBox, so slot 0 already includes the extra padding, and subtracting
        // it gives back that box's layout padding. Example: with density 2 and 40 px layout
        // padding, the box has 60 px and the labels get 40 px.
        int checkBoxPadLeft = checkBoxes[0].getPaddingLeft();
        int noCBPadLeft = checkBoxPadLeft - (int)(paddingDp * density + 0.5f);
        
        int noCBPadTop = planeSepnLabel.getPaddingTop();
        int noCBPadRight = planeSepnLabel.getPaddingRight();
        int noCBPadBottom = planeSepnLabel.getPaddingBottom();
        planeSepnLabel.setPadding(noCBPadLeft, noCBPadTop, noCBPadRight, noCBPadBottom);
        refIndNLabel.setPadding(noCBPadLeft, noCBPadTop, noCBPadRight, noCBPadBottom);
        refIndNdLabel.setPadding(noCBPadLeft, noCBPadTop, noCBPadRight, noCBPadBottom);
        diffWaveLabel.setPadding(noCBPadLeft, noCBPadTop, noCBPadRight, noCBPadBottom);
        dofLabel.setPadding(noCBPadLeft, noCBPadTop, noCBPadRight, noCBPadBottom);
        
        // Must follow the findViewById calls above, since it uses the edit and label fields.
        updateFields();
        updateDofText();

        resetButton = (Button) findViewById(R.id.butOptionResetSystem);
        resetButton.setOnClickListener(new OptionsResetClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_secondary, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menuOptions:
			    return super.onOptionsItemSelected(item);
		    
		    case R.id.menuUnits:
				Intent intent_uns = new Intent(this, ActUnits.class);
		        startActivity(intent_uns);
				finish();
				
			    return super.onOptionsItemSelected(item);

			case R.id.menuHelp:
				Intent intent1 = new Intent(this, ActDisplayText.class);
				// The page is saved before ActDisplayText starts because its onCreate reads the
				// page from PrefsStore; this activity then finishes.
				PrefsStore.saveMenuPage(this, PageId.enPA_help);
		        startActivity(intent1);
				finish();
				
				return true;
	
			case R.id.menuRate:
				AppDialogs.showRateDialog(this);
			    return super.onOptionsItemSelected(item);
	
			case R.id.menuSuggest:
				AppDialogs.showSuggestDialog(this);
			    return super.onOptionsItemSelected(item);

			case R.id.menuAbout:
				Intent intent2 = new Intent(this, ActDisplayText.class);
				PrefsStore.saveMenuPage(this, PageId.enPA_about);
		        startActivity(intent2);
				finish();
				
				return true;

			case R.id.menuQioptiq:
				Intent intent2qp = new Intent(this, ActDisplayText.class);
				PrefsStore.saveMenuPage(this, PageId.enPA_qioptiq);
		        startActivity(intent2qp);
				finish();
				
				return true;

			case R.id.menuQioptiqApps:
				Intent intent2qpa = new Intent(this, ActDisplayText.class);
				PrefsStore.saveMenuPage(this, PageId.enPA_qioptiq_apps);
		        startActivity(intent2qpa);
				finish();
				
				return true;

			default:
			    return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves preferences on every pause. The drawing-box flag goes to a separate preferences
		// file with commit, which writes synchronously.
		PrefsStore.savePreferences(this);
		// The drawing box is result area 0, which is kept with the result areas.
		getSharedPreferences("LensPrefsResTable", MODE_PRIVATE).edit()
				.putBoolean("ShowHideResArea0", ScreenInfo.isLensDrawingShown()).commit();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item; 
		
		// This is already the options screen, so its own menu entry is hidden and disabled.
		item = menu.findItem(R.id.menuOptions); item.setEnabled(false); item.setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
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
		// Called before super.onStop; onCreate calls LensDiagram.releaseHook.
		LensDiagram.resetHook();
		super.onStop();
	}

	final void updateDofText() {
		// Shows the DofCalculator Cofc value formatted by formatLength, with false as its second
		// argument.
		dofEdit.setText(DofCalculator.formatLength(DofCalculator.getCofcBoxed().doubleValue(), false));
	}

	/**
	 * Fills the four parameter edits from LensDiagram and enables them only when advanced options
	 * are on. In mirror mode it dims the plane separation and image index labels and hides their
	 * edits.
	 */
	final void updateFields() {
        boolean bOptAdvanced = LensDiagram.getOption(ConfigOption.enCO_AdvOptions);
        boolean bOptMirrorMode = LensDiagram.getOption(ConfigOption.enCO_MirrorMode);
        
		planeSepnEdit.setText(LensDiagram.getOffsetText());
		refIndNEdit.setText(LensDiagram.getObjectIndexText());
		refIndNdEdit.setText(LensDiagram.getImageIndexText());
		diffWaveEdit.setText(LensDiagram.getWavelengthText());
	
		planeSepnEdit.setEnabled(bOptAdvanced);
		refIndNEdit.setEnabled(bOptAdvanced);
		refIndNdEdit.setEnabled(bOptAdvanced);
		diffWaveEdit.setEnabled(bOptAdvanced);
		
		if(bOptMirrorMode) {
			// Both colour forms give the same value, alpha 170 (hex aa) over white, so the two
			// labels dim equally.
			planeSepnLabel.setTextColor(Color.argb(170, 255, 255, 255));
			refIndNdLabel.setTextColor(Color.parseColor("#aaffffff"));
			
			// INVISIBLE rather than GONE keeps the space of the hidden edits, so the layout does
			// not shift when mirror mode changes.
			planeSepnEdit.setVisibility(View.INVISIBLE);
			refIndNdEdit.setVisibility(View.INVISIBLE);
		} else {
			// Opaque white, again written two ways with the same result.
			planeSepnLabel.setTextColor(Color.rgb(255, 255, 255));
			refIndNdLabel.setTextColor(Color.parseColor("#ffffff"));
			
			planeSepnEdit.setVisibility(View.VISIBLE);
			refIndNdEdit.setVisibility(View.VISIBLE);
		}
	}

	void markParamsChanged() {
		paramsChanged = true;
	}

	// Re-reads all check box states from the stored settings.
	void refreshCheckBoxes() {
		checkBoxes[0].setChecked(ScreenInfo.isPermNewsArea());
		checkBoxes[1].setChecked(ScreenInfo.isPortraitSingleCol());
		checkBoxes[2].setChecked(LensDiagram.getOption(ConfigOption.enCO_DrawHaltingRays));
		checkBoxes[3].setChecked(LensDiagram.getOption(ConfigOption.enCO_HideRemoteConjug));
		checkBoxes[4].setChecked(LensDiagram.getOption(ConfigOption.enCO_DrawParaxPoints));
		checkBoxes[5].setChecked(LensDiagram.getOption(ConfigOption.enCO_DrawSharpNear));
		checkBoxes[6].setChecked(LensDiagram.getOption(ConfigOption.enCO_DrawSharpFar));
		checkBoxes[7].setChecked(LensDiagram.getOption(ConfigOption.enCO_TouchEditResTableUpdate));
		checkBoxes[8].setChecked(LensDiagram.getOption(ConfigOption.enCO_TouchEditSmallImage));
		checkBoxes[9].setChecked(LensDiagram.getOption(ConfigOption.enCO_MirrorMode));
		checkBoxes[10].setChecked(LensDiagram.getOption(ConfigOption.enCO_AllowVirtualObj));
		checkBoxes[11].setChecked(LensDiagram.getOption(ConfigOption.enCO_AdvOptions));
	}

	// Applies an edited principal plane separation if it parses and differs, then redisplays it.
	void commitPlaneSepn(TextView view) {
		if (lockState == 0) {
			// A value that isDifferent judges equal to the stored one is neither stored nor
			// triggers a reset; unlike the other commits there is no range check here.
			if (NumberParser.parseValue(view.getText().toString())) {
				double value = NumberParser.getParsedValue();
				if (EditTextPlus.isDifferent(value, LensDiagram.getPlaneSeparation())) {
					LensDiagram.setPlaneSeparation(Double.valueOf(value));
					LensDiagram.resetCalcState();
				}
			}
			// The field is always rewritten from the stored value, so text that fails to parse
			// reverts on screen.
			planeSepnEdit.setText(LensDiagram.getOffsetText());
		}
	}

	/**
	 * Accepts an object index from 1.0 to 4.0 inclusive; e.g. 1.5 is stored and resets the
	 * calculation, while 0.8 shows a centred short toast and leaves the setting unchanged.
	 */
	void commitRefIndN(TextView view) {
		if (lockState == 0) {
			if (NumberParser.parseValue(view.getText().toString())) {
				double value = NumberParser.getParsedValue();
				if (EditTextPlus.isDifferent(value, LensDiagram.getObjectIndex())) {
					if (value >= 1.0 && value <= 4.0) {
						LensDiagram.setObjectIndex(value);
						LensDiagram.resetCalcState();
					} else {
						Toast toast = Toast.makeText(this, getString(R.string.options_warn_refindN), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
			refIndNEdit.setText(LensDiagram.getObjectIndexText());
			// In mirror mode the image index edit is hidden by updateFields, but its text is still
			// refreshed after an object index commit.
			if (LensDiagram.getOption(ConfigOption.enCO_MirrorMode)) {
				refIndNdEdit.setText(LensDiagram.getImageIndexText());
			}
		}
	}

	/**
	 * The same steps as commitRefIndN for the image index, with the same 1.0 to 4.0 range and its
	 * own warning text.
	 */
	void commitRefIndNd(TextView view) {
		if (lockState == 0) {
			if (NumberParser.parseValue(view.getText().toString())) {
				double value = NumberParser.getParsedValue();
				if (EditTextPlus.isDifferent(value, LensDiagram.getImageIndex())) {
					if (value >= 1.0 && value <= 4.0) {
						LensDiagram.setImageIndex(value);
						LensDiagram.resetCalcState();
					} else {
						Toast toast = Toast.makeText(this, getString(R.string.options_warn_refindNd), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
			refIndNdEdit.setText(LensDiagram.getImageIndexText());
		}
	}

	/**
	 * Accepts a wavelength from 1 to 1E06 inclusive; 0.5 or 2E06 gives a warning toast, and the
	 * field shows the stored value again.
	 */
	void commitDiffWave(TextView view) {
		if (lockState == 0) {
			if (NumberParser.parseValue(view.getText().toString())) {
				double value = NumberParser.getParsedValue();
				if (EditTextPlus.isDifferent(value, LensDiagram.getWavelength())) {
					if (value >= 1.0 && value <= 1E06) {
						LensDiagram.setWavelength(value);
						LensDiagram.resetCalcState();
					} else {
						Toast toast = Toast.makeText(this, getString(R.string.options_warn_diffwav), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
			diffWaveEdit.setText(LensDiagram.getWavelengthText());
		}
	}

	/**
	 * Accepts a Cofc value from 0.0001 to 10 inclusive and stores it in DofCalculator; a change
	 * also resets the LensDiagram calculation state. The text is redrawn through updateDofText in
	 * every case.
	 */
	void commitDof(TextView view) {
		if (lockState == 0) {
			if (NumberParser.parseValue(view.getText().toString())) {
				double value = NumberParser.getParsedValue();
				if (EditTextPlus.isDifferent(value, DofCalculator.getCofcBoxed().doubleValue())) {
					if (value >= 0.0001 && value <= 10.0) {
						DofCalculator.setCofc(value);
						LensDiagram.resetCalcState();
					} else {
						Toast toast = Toast.makeText(this, getString(R.string.options_warn_dof), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
			updateDofText();
		}
	}

	/**
	 * Stores the box in its slot, adds paddingDp in pixels with rounding to its left padding, and
	 * sets its initial state. At density 1.5 the extra is (int)(15 + 0.5) = 15 px; at 2.0 it is 20
	 * px. A second call for the same box adds the extra again.
	 */
	private void setupCheckBox(int cbPosition, CheckBox cboxField, boolean flagValue) {
		checkBoxes[cbPosition] = cboxField;
		
		int padLeft = checkBoxes[cbPosition].getPaddingLeft();
		int padTop = checkBoxes[cbPosition].getPaddingTop();
		int padRight = checkBoxes[cbPosition].getPaddingRight();
		int padBottom = checkBoxes[cbPosition].getPaddingBottom();

		padLeft += (int)(paddingDp * density + 0.5f);
		
		checkBoxes[cbPosition].setPadding(padLeft, padTop, padRight, padBottom);
		checkBoxes[cbPosition].setChecked(flagValue);		
	}
}
