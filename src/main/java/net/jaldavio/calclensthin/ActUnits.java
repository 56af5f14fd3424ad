/*
 * Lets the user pick display units row by row and writes each pick straight into LensDiagram,
 * DofLabels or NomoUnitStore. Each row's label and spinner are tied to a parameter or DOF key
 * through the view maps. Each spinner is also tied to a UnitCategory, whose shared adapter turns a
 * list position into a Unit. onCreate has to build the adapters and maps before setupSpinner reads
 * them, and it attaches listeners last. The static change methods store a unit only when it
 * differs from the stored one, then raise the changed flag, which onPause checks before persisting
 * through PrefsStore.
 */
package net.jaldavio.calclensthin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen for display units. Each row pairs a label and a spinner. The spinner writes its
 * unit to LensDiagram, DofLabels or NomoUnitStore, depending on the mapping set up in onCreate.
 */
public class ActUnits extends Activity
{
    private TextView param0Label;
    private TextView param1Label;
    private TextView param2Label;
    private TextView param3Label;
    private TextView param3NomoLabel;
    private TextView param4Label;
    private TextView param5Label;
    private TextView param6Label;
    private TextView param7Label;
    private TextView dofFocusLabel;
    private TextView dofFieldLabel;
    private TextView dofNearLabel;
    private Spinner unitVal0Spinner;
    private Spinner unitVal1Spinner;
    private Spinner unitVal2Spinner;
    private Spinner unitVal3Spinner;
    private Spinner unitVal3NomoSpinner;
    private Spinner unitVal4Spinner;
    private Spinner unitVal5Spinner;
    private Spinner unitVal6Spinner;
    private Spinner unitVal7Spinner;
    private Spinner dofFocusSpinner;
    private Spinner dofFieldSpinner;
    private Spinner dofNearSpinner;
    /**
     * Raised by changeParamUnit, changeNomoUnit and changeDofUnit when they store a new unit;
     * onPause saves only while it is true.
     */
    boolean changed = false;
    /**
     * Only spinners are entered here, so getUnitValue on any other view yields Unit.NODIM.
     */
    private Map<View, UnitCategory> viewUnits = new HashMap<View, UnitCategory>();
    /**
     * One adapter per UnitCategory, shared by every spinner of that category; five spinners share
     * the U01LINEAR_CONJ adapter.
     */
    private Map<UnitCategory, ArrayAdapter<Unit>> unitAdapters = new HashMap<UnitCategory, ArrayAdapter<Unit>>();
    /**
     * A row's label and spinner map to the same VariableType, so either view resolves the row;
     * nomogram and DOF views have no entry.
     */
    private Map<View, VariableType> viewParams = new HashMap<View, VariableType>();
    /**
     * DOF rows only; a row's label and spinner share one DofKey.
     */
    private Map<View, DofKey> viewDofs = new HashMap<View, DofKey>();
    /**
     * Set to 1 in onCreate and back to 0 in onResume.
     */
    Integer lifecycleState = 0;

    /**
     * Returns null for a category not yet built; buildAdapters fills every UnitCategory value, so
     * lookups after it find an adapter.
     */
    private ArrayAdapter<Unit> getAdapterFor(UnitCategory uType)
    {
        return this.unitAdapters.get(uType);
    }

    /**
     * Turns a list index into a Unit through the view's category adapter, so position must lie
     * within that adapter. A view without a category gives Unit.NODIM, which the change methods
     * treat as no change.
     */
    private Unit getUnitValue(View view, int position)
    {
        UnitCategory unitType = this.getViewUnit(view);
        if (unitType != null)
        {
            ArrayAdapter<Unit> unitAdapter = this.getAdapterFor(unitType);
            return unitAdapter.getItem(position);
        }
        else
            return Unit.NODIM;
    }

    private UnitCategory getViewUnit(View view)
    {
        return this.viewUnits.get(view);
    }

    /**
     * Clearing first means a rebuild leaves only the new adapters in the map.
     */
    private void buildAdapters()
    {
        this.unitAdapters.clear();
        for (UnitCategory uType : UnitCategory.values())
        {
            // UnitOptions supplies the items for each category; their order fixes what each
            // spinner position means.
            ArrayAdapter<Unit> theAdapter = UnitOptions.createUnitAdapter(this, uType);
            this.unitAdapters.put(uType, theAdapter);
        }
    }

    private void mapViewDof(View view, DofKey dofType)
    {
        this.viewDofs.put(view, dofType);
    }

    private void mapViewParam(View view, VariableType viewParam)
    {
        this.viewParams.put(view, viewParam);
    }

    private void mapViewUnit(View view, UnitCategory unitType)
    {
        this.viewUnits.put(view, unitType);
    }

    /**
     * Reads the unit stored for the spinner's row from the store named by mode, attaches the
     * category's shared adapter and selects that unit. mode must fit the mapping: RESVAL needs a
     * viewParams entry, DOFRES a viewDofs entry, and NOMO reads the single nomogram unit.
     */
    private void setupSpinner(Spinner spinner, ResultMode mode)
    {
        Unit currentUnit;

        if (mode == ResultMode.RESVAL)
            currentUnit = LensDiagram.getInfo(this.getParam(spinner));
        else if (mode == ResultMode.DOFRES)
            currentUnit = DofLabels.getDofInfo(this.getDof(spinner));
        else //mode == ResultMode.NOMO
            currentUnit = NomoUnitStore.getUnit();

        //now configure the spinner
        UnitCategory unitType = this.getViewUnit(spinner);
        ArrayAdapter unitAdapter = this.getAdapterFor(unitType);
        //assign spinner options & view
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is shared, so the dropdown layout set just before applies to every spinner
        // using it.
        spinner.setAdapter(unitAdapter);
        //choose current setting
        int position = unitAdapter.getPosition(currentUnit);
        // false selects without animation. If a later selection callback reports this same unit,
        // the change methods' oldUnit != newUnit test leaves changed false.
        spinner.setSelection(position, false);
    }

    /**
     * The caption comes from LensDiagram for the label's VariableType, so only labels entered in
     * viewParams work here.
     */
    private void refreshLabel(TextView label)
    {
        label.setText(LensDiagram.getCaption(this.getParam(label)));
    }

    // stores the unit chosen for a parameter; returns whether it changed
    static boolean changeParamUnit(ActUnits units, View view, int position)
    {
        // Starts true and is cleared in the else branch, so true is returned only when a unit was
        // written.
        boolean updated = true;
        VariableType param = units.getParam(view);
        Unit newUnit = units.getUnitValue(view, position);
        Unit oldUnit = LensDiagram.getInfo(param);
        // Example: if the stored unit is picked again, or the view has no category (NODIM),
        // nothing is written and false returns; any other unit is written to LensDiagram and marks
        // the screen changed.
        if (newUnit != Unit.NODIM && oldUnit != newUnit)
        {
            LensDiagram.setInfo(param, newUnit);
            units.changed = true;
        }
        else
            updated = false;
        return updated;
    }

    /**
     * Returns null for views with no parameter mapping, such as DOF and nomogram views.
     */
    final VariableType getParam(View view)
    {
        return this.viewParams.get(view);
    }

    // stores the unit chosen for the nomogram; returns whether it changed
    static boolean changeNomoUnit(ActUnits units, View view, int position)
    {
        boolean updated = true;
        Unit newUnit = units.getUnitValue(view, position);
        Unit oldUnit = NomoUnitStore.getUnit();
        // Same rule as changeParamUnit, but NomoUnitStore holds one unit for the whole nomogram,
        // so no key is looked up.
        if (newUnit != Unit.NODIM && oldUnit != newUnit)
        {
            NomoUnitStore.setUnit(newUnit);
            units.changed = true;
        }
        else
            updated = false;
        return updated;
    }

    /**
     * Returns null for parameter and nomogram views.
     */
    final DofKey getDof(View view)
    {
        return this.viewDofs.get(view);
    }

    // stores the unit chosen for a depth of field result; returns whether it changed
    static boolean changeDofUnit(ActUnits units, View view, int position)
    {
        boolean updated = true;
        DofKey dofType = units.getDof(view);
        Unit newUnit = units.getUnitValue(view, position);
        Unit oldUnit = DofLabels.getDofInfo(dofType);
        // Same rule again, keyed by the view's DofKey in DofLabels.
        if (newUnit != Unit.NODIM && oldUnit != newUnit)
        {
            DofLabels.putDofInfo(dofType, newUnit);
            units.changed = true;
        }
        else
            updated = false;
        return updated;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.lifecycleState = 1;
        this.setContentView(R.layout.activunits);
        // The window keeps no background drawable of its own.
        this.getWindow().setBackgroundDrawable(null);
        this.setTitle(getString(R.string.app_name_mid) + ": units");        //forms the main menu bar title

        //adjust width of the scrollview container:
        ScreenInfo.loadDisplayMetrics(this);
        int layoutWidth = ScreenInfo.getWidthDp();
        DeviceType deviceType = ScreenInfo.getDeviceType();
        // Width is in dp. Smartphones use the full width, other devices are capped at 660 dp, and
        // both are then converted with toPixels. Example: an 800 dp tablet gets 660 dp, and a 360
        // dp phone keeps 360 dp.
        if (deviceType == DeviceType.SMARTPHONE)
            layoutWidth = ScreenInfo.toPixels(layoutWidth);
        else
        {
            //limit upper width:
            if (layoutWidth > 660) layoutWidth = 660;
            layoutWidth = ScreenInfo.toPixels(layoutWidth);
        }
        // Only the width is fixed; the height wraps the scroll view's content.
        LinearLayout.LayoutParams scrollLayout = new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScrollView scrollerView = (ScrollView)this.findViewById(R.id.scrollerUnits);
        scrollerView.setLayoutParams(scrollLayout);

        // Must come before setupSpinner, which fetches adapters through getAdapterFor.
        this.buildAdapters();

        //assign labels:
        this.param0Label = (TextView)findViewById(R.id.textViewUnitParam0);
        this.param1Label = (TextView)findViewById(R.id.textViewUnitParam1);
        this.param2Label = (TextView)findViewById(R.id.textViewUnitParam2);
        this.param3Label = (TextView)findViewById(R.id.textViewUnitParam3);
        this.param3NomoLabel = (TextView)findViewById(R.id.textViewUnitParam3Nomo);
        this.param4Label = (TextView)findViewById(R.id.textViewUnitParam4);
        this.param5Label = (TextView)findViewById(R.id.textViewUnitParam5);
        this.param6Label = (TextView)findViewById(R.id.textViewUnitParam6);
        this.param7Label = (TextView)findViewById(R.id.textViewUnitParam7);
        this.dofFocusLabel = (TextView)findViewById(R.id.textViewUnitParamDOF0);
        this.dofFieldLabel = (TextView)findViewById(R.id.textViewUnitParamDOF1);
        this.dofNearLabel = (TextView)findViewById(R.id.textViewUnitParamDOF2);
        // Labels get the same keys as their spinners so refreshLabel can look up captions.
        this.mapViewParam(this.param0Label, VariableType.enVT01_fd);
        this.mapViewParam(this.param1Label, VariableType.enVT02_l);
        this.mapViewParam(this.param2Label, VariableType.enVT03_ld);
        this.mapViewParam(this.param3Label, VariableType.enVT05_t);
        this.mapViewParam(this.param4Label, VariableType.enVT06_h);
        this.mapViewParam(this.param5Label, VariableType.enVT08_hd);
        this.mapViewParam(this.param6Label, VariableType.enVT20_sr);
        this.mapViewParam(this.param7Label, VariableType.enVT25_dl);
        this.mapViewDof(this.dofFocusLabel, DofKey.enDOF1_DepthOfFocus);
        this.mapViewDof(this.dofFieldLabel, DofKey.enDOF2_DepthOfField);
        this.mapViewDof(this.dofNearLabel, DofKey.enDOF3_NearDis);

        //assign option spinners:
        this.unitVal0Spinner = (Spinner)findViewById(R.id.SpinnerUnitVals0);
        this.unitVal1Spinner = (Spinner)findViewById(R.id.SpinnerUnitVals1);
        this.unitVal2Spinner = (Spinner)findViewById(R.id.SpinnerUnitVals2);
        this.unitVal3Spinner = (Spinner)findViewById(R.id.SpinnerUnitVals3);
        this.unitVal3NomoSpinner = (Spinner)findViewById(R.id.SpinnerUnitVals3Nomo);
        this.unitVal4Spinner = (Spinner)findViewById(R.id.SpinnerUnitVals4);
        this.unitVal5Spinner = (Spinner)findViewById(R.id.SpinnerUnitVals5);
        this.unitVal6Spinner = (Spinner)findViewById(R.id.SpinnerUnitVals6);
        this.unitVal7Spinner = (Spinner)findViewById(R.id.SpinnerUnitVals7);
        this.dofFocusSpinner = (Spinner)findViewById(R.id.SpinnerUnitValsDOF0);
        this.dofFieldSpinner = (Spinner)findViewById(R.id.SpinnerUnitValsDOF1);
        this.dofNearSpinner = (Spinner)findViewById(R.id.SpinnerUnitValsDOF2);
        // These spinner keys tell changeParamUnit and changeDofUnit which parameter or DOF result
        // to update, and tell setupSpinner which stored unit to select.
        this.mapViewParam(this.unitVal0Spinner, VariableType.enVT01_fd);
        this.mapViewParam(this.unitVal1Spinner, VariableType.enVT02_l);
        this.mapViewParam(this.unitVal2Spinner, VariableType.enVT03_ld);
        this.mapViewParam(this.unitVal3Spinner, VariableType.enVT05_t);
        this.mapViewParam(this.unitVal4Spinner, VariableType.enVT06_h);
        this.mapViewParam(this.unitVal5Spinner, VariableType.enVT08_hd);
        this.mapViewParam(this.unitVal6Spinner, VariableType.enVT20_sr);
        this.mapViewParam(this.unitVal7Spinner, VariableType.enVT25_dl);
        this.mapViewDof(this.dofFocusSpinner, DofKey.enDOF1_DepthOfFocus);
        this.mapViewDof(this.dofFieldSpinner, DofKey.enDOF2_DepthOfField);
        this.mapViewDof(this.dofNearSpinner, DofKey.enDOF3_NearDis);

        //unit category mappings:
        this.mapViewUnit(this.unitVal0Spinner, UnitCategory.U01LINEAR_CONJ);
        this.mapViewUnit(this.unitVal1Spinner, UnitCategory.U01LINEAR_CONJ);
        this.mapViewUnit(this.unitVal2Spinner, UnitCategory.U01LINEAR_CONJ);
        this.mapViewUnit(this.unitVal3Spinner, UnitCategory.U01LINEAR_CONJ);
        this.mapViewUnit(this.unitVal3NomoSpinner, UnitCategory.U01LINEAR_CONJ);
        this.mapViewUnit(this.unitVal4Spinner, UnitCategory.U02LINEAR_HEIGHT);
        this.mapViewUnit(this.unitVal5Spinner, UnitCategory.U02LINEAR_HEIGHT);
        this.mapViewUnit(this.unitVal6Spinner, UnitCategory.U03LINEAR_AP);
        this.mapViewUnit(this.unitVal7Spinner, UnitCategory.U04LINEAR_COFC);
        this.mapViewUnit(this.dofFocusSpinner, UnitCategory.U05LINEAR_DOF);
        this.mapViewUnit(this.dofFieldSpinner, UnitCategory.U05LINEAR_DOF);
        this.mapViewUnit(this.dofNearSpinner, UnitCategory.U05LINEAR_DOF);

        //assign adapter & show current settings:
        this.setupSpinner(unitVal0Spinner, ResultMode.RESVAL);
        this.setupSpinner(unitVal1Spinner, ResultMode.RESVAL);
        this.setupSpinner(unitVal2Spinner, ResultMode.RESVAL);
        this.setupSpinner(unitVal3Spinner, ResultMode.RESVAL);
        this.setupSpinner(unitVal3NomoSpinner, ResultMode.NOMO);
        this.setupSpinner(unitVal4Spinner, ResultMode.RESVAL);
        this.setupSpinner(unitVal5Spinner, ResultMode.RESVAL);
        this.setupSpinner(unitVal6Spinner, ResultMode.RESVAL);
        this.setupSpinner(unitVal7Spinner, ResultMode.RESVAL);
        this.setupSpinner(dofFocusSpinner, ResultMode.DOFRES);
        this.setupSpinner(dofFieldSpinner, ResultMode.DOFRES);
        this.setupSpinner(dofNearSpinner, ResultMode.DOFRES);

        //update on option change:
        unitVal0Spinner.setOnItemSelectedListener(new UnitsFirstSpinnerListener(this));
        unitVal1Spinner.setOnItemSelectedListener(new UnitsFourthSpinnerListener(this));
        unitVal2Spinner.setOnItemSelectedListener(new UnitsFifthSpinnerListener(this));
        unitVal3Spinner.setOnItemSelectedListener(new UnitsSixthSpinnerListener(this));
        unitVal3NomoSpinner.setOnItemSelectedListener(new UnitsSeventhSpinnerListener(this));
        unitVal4Spinner.setOnItemSelectedListener(new UnitsEighthSpinnerListener(this));
        unitVal5Spinner.setOnItemSelectedListener(new UnitsNinthSpinnerListener(this));
        unitVal6Spinner.setOnItemSelectedListener(new UnitsTenthSpinnerListener(this));
        unitVal7Spinner.setOnItemSelectedListener(new UnitsCofCSpinnerListener(this));
        dofFocusSpinner.setOnItemSelectedListener(new UnitsSecondSpinnerListener(this));
        dofFieldSpinner.setOnItemSelectedListener(new UnitsThirdSpinnerListener(this));
        dofNearSpinner.setOnItemSelectedListener(new UnitsDofSpinnerListener(this));

        // Parameter rows take captions from LensDiagram; the nomogram, units_CofC and DOF rows
        // below use string resources instead.
        this.refreshLabel(this.param0Label);
        this.refreshLabel(this.param1Label);
        this.refreshLabel(this.param2Label);
        this.refreshLabel(this.param3Label);
        String captionText = this.getResources().getString(R.string.units_Nomogram);
        this.param3NomoLabel.setText(captionText);
        this.refreshLabel(this.param4Label);
        this.refreshLabel(this.param5Label);
        this.refreshLabel(this.param6Label);
        captionText = this.getResources().getString(R.string.units_CofC);
        this.param7Label.setText(captionText);
        //assign DOF captions:
        captionText = this.getResources().getString(R.string.ui_main_res_dof_DofFocus);
        this.dofFocusLabel.setText(captionText);
        captionText = this.getResources().getString(R.string.ui_main_res_dof_DofField);
        this.dofFieldLabel.setText(captionText);
        captionText = this.getResources().getString(R.string.units_nearFarHyper);
        this.dofNearLabel.setText(captionText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shared secondary menu; onPrepareOptionsMenu then hides the Units item.
        this.getMenuInflater().inflate(R.menu.menu_secondary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only forwards to the superclass, as onRestart, onStart and onStop also do.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Options and the four text-page items start another activity and finish this one; onPause
        // then runs during the finish and saves any changed units.
        switch (item.getItemId())
        {
            case R.id.menuOptions:
                Intent intentOpt = new Intent(this, ActOptions.class);
                this.startActivity(intentOpt);
                this.finish();
                return super.onOptionsItemSelected(item);
            // The suggest and rate items show dialogs and stay on this screen.
            case R.id.menuSuggest:
                AppDialogs.showSuggestDialog(this);
                return super.onOptionsItemSelected(item);
            case R.id.menuRate:
                AppDialogs.showRateDialog(this);
                return super.onOptionsItemSelected(item);
            case R.id.menuHelp:
                // All four text items open ActDisplayText with a bare Intent; the page id saved
                // through PrefsStore is the only thing that differs between them.
                PrefsStore.saveMenuPage(this, PageId.enPA_help);
                Intent intentHelp = new Intent(this, ActDisplayText.class);
                this.startActivity(intentHelp);
                this.finish();
                return true;
            case R.id.menuAbout:
                PrefsStore.saveMenuPage(this, PageId.enPA_about);
                Intent intentAbout = new Intent(this, ActDisplayText.class);
                this.startActivity(intentAbout);
                this.finish();
                return true;
            case R.id.menuQioptiq:
                PrefsStore.saveMenuPage(this, PageId.enPA_qioptiq);
                Intent intentQ2 = new Intent(this, ActDisplayText.class);
                this.startActivity(intentQ2);
                this.finish();
                return true;
            case R.id.menuQioptiqApps:
                PrefsStore.saveMenuPage(this, PageId.enPA_qioptiq_apps);
                Intent intent3 = new Intent(this, ActDisplayText.class);
                this.startActivity(intent3);
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause(); // always call up the chain
        // Units are written to PrefsStore at most once per pause, and only if some change method
        // raised the flag.
        if (this.changed)
            PrefsStore.saveUnits(this); //save changed units
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        //hide the "Units" menu item:
        MenuItem mnItm = menu.findItem(R.id.menuUnits);
        mnItm.setEnabled(false);
        mnItm.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.lifecycleState = 0;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
