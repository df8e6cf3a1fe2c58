package com.renronor.easyplay.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.renronor.easyplay.R;
import com.renronor.easyplay.adapter.ListviewAdapter;

import java.util.ArrayList;

/**
 * Spinner whose choices open in a dialog list (zi_formcustomspinner, rows by ListviewAdapter)
 * built from the list given to setList. That list must be in the same order as the spinner's
 * adapter, since a tapped row selects the spinner item at the same position.
 */
public class CustomerSpinner extends Spinner {

	private ArrayList<SpinnerItem> list;
	private Dialog dialog;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(ArrayList<SpinnerItem> list) {
		this.list = list;
	}

	@Override
	public boolean performClick() {
		Context context = getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.zi_formcustomspinner, null);
		ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		listview.setAdapter(new ListviewAdapter(context, list));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				setSelection(position);
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return true;
	}

	/**
	 * One choice: the id the screen stores and the name shown.
	 */
	public static class SpinnerItem {
		private int id;
		private String typeName;

		public SpinnerItem(int id, String typeName) {
			this.id = id;
			this.typeName = typeName;
		}

		public int getId() {
			return id;
		}

		public String getTypeName() {
			return typeName;
		}

		/** The spinner's ArrayAdapter shows items by toString. */
		@Override
		public String toString() {
			return typeName;
		}
	}
}
