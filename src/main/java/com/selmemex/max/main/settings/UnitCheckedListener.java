package com.selmemex.max.main.settings;

import android.widget.CompoundButton;

import com.selmemex.max.R;
import com.selmemex.max.helper.UnitConverter;

/**
 * Switches the height and weight fields between unit systems. The owner keeps each value in both
 * units (heightMetric/heightImperial, weightMetric/weightImperial). Each conversion is truncated with (int),
 * so a converted 177.8 is stored as 177. Swapping back to the stored counterpart avoids losing a
 * unit on every switch.
 */
class UnitCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final SettingsProfileFragment owner;

	UnitCheckedListener(SettingsProfileFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.settings_profile_unit_metric:
			// Unchecking the other button also fires this listener, so only the newly checked
			// button acts. unitMode 0 is metric and 1 is imperial.
			if(isChecked) {
				owner.unitMode = 0;
				// an unedited value is swapped back to the stored counterpart instead of being converted again
				if(owner.heightEdit.getText().toString()!=null&&!owner.heightEdit.getText().toString().equalsIgnoreCase("")) {
					// Only empty text is skipped. The field must hold a number, or parseDouble
					// throws NumberFormatException.
					double heightValue = Double.parseDouble(owner.heightEdit.getText().toString());
					// The exact comparison works because this listener only ever writes whole
					// numbers into the field.
					if(heightValue == owner.heightImperial) {
						owner.heightEdit.setText(String.valueOf(owner.heightMetric));
					} else {
						owner.heightImperial = (int)heightValue;
						double converted = UnitConverter.inchToCm(heightValue);
						owner.heightEdit.setText(String.valueOf((int)converted));
						owner.heightMetric = (int)converted;
					}
				}

				if(owner.weightEdit.getText().toString()!=null&&!owner.weightEdit.getText().toString().equalsIgnoreCase("")) {
					double weightValue = Double.parseDouble(owner.weightEdit.getText().toString());
					if(weightValue == owner.weightImperial) {
						owner.weightEdit.setText(String.valueOf(owner.weightMetric));
					} else {
						owner.weightImperial = (int)weightValue;
						double converted = UnitConverter.lbToKg(weightValue);
						owner.weightEdit.setText(String.valueOf((int)converted));
						owner.weightMetric = (int)converted;
					}
				}

				// Labels and hints change even when both fields are empty.
				owner.heightLabel.setText(owner.getString(R.string.height_label));
				owner.weightLabel.setText(owner.getString(R.string.weight_label));
				owner.heightEdit.setHint(owner.getString(R.string.height_standard));
				owner.weightEdit.setHint(owner.getString(R.string.weight_standard));
			}
			break;
		case R.id.settings_profile_unit_imperial:
			if(isChecked) {
				owner.unitMode = 1;
				if(owner.heightEdit.getText().toString()!=null&&!owner.heightEdit.getText().toString().equalsIgnoreCase("")) {
					double heightValue = Double.parseDouble(owner.heightEdit.getText().toString());
					if(heightValue == owner.heightMetric) {
						owner.heightEdit.setText(String.valueOf(owner.heightImperial));
					} else {
						owner.heightMetric = (int)heightValue;
						double converted = UnitConverter.cmToInch(heightValue);
						owner.heightEdit.setText(String.valueOf((int)converted));
						owner.heightImperial = (int)converted;
					}
				}

				if(owner.weightEdit.getText().toString()!=null&&!owner.weightEdit.getText().toString().equalsIgnoreCase("")) {
					double weightValue = Double.parseDouble(owner.weightEdit.getText().toString());
					if(weightValue == owner.weightMetric) {
						owner.weightEdit.setText(String.valueOf(owner.weightImperial));
					} else {
						owner.weightMetric = (int)weightValue;
						double converted = UnitConverter.kgToLb(weightValue);
						owner.weightEdit.setText(String.valueOf((int)converted));
						owner.weightImperial = (int)converted;
					}
				}

				owner.heightLabel.setText(owner.getString(R.string.height_label_2));
				owner.weightLabel.setText(owner.getString(R.string.weight_label_2));
				owner.heightEdit.setHint(owner.getString(R.string.height_metric));
				owner.weightEdit.setHint(owner.getString(R.string.weight_metric));
			}
			break;

		default:
			break;
		}
	}
}
