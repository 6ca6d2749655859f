package com.telvadex.hnbus.slidingmenu.fragment.timdo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Picks a date and writes it into the given TextView, in the form the server filters on and the
 * list shows (dd/MM/yyyy). Day, month (1-12) and year stay 0 while no date is chosen. Searching
 * is left to the screen's button.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private TextView dateText;
	private int day, month, year;

	public DatePickerFragment(TextView dateText) {
		this.dateText = dateText;
	}

	public DatePickerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system, the picker has lost its screen's text view: it closes, and a tap
		// on the date opens the screen's own picker again
		if (dateText == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The picker opens on today
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		this.year = year;
		// DatePicker counts months from 0
		this.month = month + 1;
		this.day = day;
		dateText.setText(getDateFormat());
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public void reset() {
		day = month = year = 0;
	}

	public String getDateFormat() {
		return String.format("%02d/%02d/%04d", day, month, year);
	}
}
