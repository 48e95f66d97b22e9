/*
 * Timer task that asks the input method manager to show the soft keyboard for the owner's name
 * input.
 */
package com.selmemex.max.main.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

	final SettingsProfileFragment owner;

	ShowKeyboardTask(SettingsProfileFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) 
				owner.nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(owner.nameInput, 0);
	}
}
