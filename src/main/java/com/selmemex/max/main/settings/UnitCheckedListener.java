package com.selmemex.max.main.settings;

import android.widget.CompoundButton;

import com.selmemex.max.R;
import com.selmemex.max.helper.UnitConverter;

/**
 * Switches the height and weight fields between unit systems. The owner keeps each value in both
 * units (heightValue/heightAlt, weightValue/weightAlt). Each conversion is truncated with (int),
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
					double heightText = Double.parseDouble(owner.heightEdit.getText().toString());
					// The exact comparison works because this listener only ever writes whole
					// numbers into the field.
					if(heightText == owner.heightAlt) {
						owner.heightEdit.setText(String.valueOf(owner.heightValue));
					} else {
						owner.heightAlt = (int)heightText;
						double converted = UnitConverter.inchToCm(heightText);
						owner.heightEdit.setText(String.valueOf((int)converted));
						owner.heightValue = (int)converted;
					}
				}

				if(owner.weightEdit.getText().toString()!=null&&!owner.weightEdit.getText().toString().equalsIgnoreCase("")) {
					double weightValue = Double.parseDouble(owner.weightEdit.getText().toString());
					if(weightValue == owner.weightAlt) {
						owner.weightEdit.setText(String.valueOf(owner.weightValue));
					} else {
						owner.weightAlt = (int)weightValue;
						double converted = UnitConverter.lbToKg(weightValue);
						owner.weightEdit.setText(String.valueOf((int)converted));
						owner.weightValue = (int)converted;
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
					if(heightValue == owner.heightValue) {
						owner.heightEdit.setText(String.valueOf(owner.heightAlt));
					} else {
						owner.heightValue = (int)heightValue;
						double converted = UnitConverter.cmToInch(heightValue);
						owner.heightEdit.setText(String.valueOf((int)converted));
						owner.heightAlt = (int)converted;
					}
				}

				if(owner.weightEdit.getText().toString()!=null&&!owner.weightEdit.getText().toString().equalsIgnoreCase("")) {
					double weightValue = Double.parseDouble(owner.weightEdit.getText().toString());
					if(weightValue == owner.weightValue) {
						owner.weightEdit.setText(String.valueOf(owner.weightAlt));
					} else {
						owner.weightValue = (int)weightValue;
						double converted = UnitConverter.kgToLb(weightValue);
						owner.weightEdit.setText(String.valueOf((int)converted));
						owner.weightAlt = (int)converted;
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
