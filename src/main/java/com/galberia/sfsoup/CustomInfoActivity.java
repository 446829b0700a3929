/*
 * Customizes the base info screen: the header image and drawer menu icon are hidden in favour of a
 * text title, and after the base default action a hyperlink line is filled with an HTML anchor.
 */
package com.galberia.sfsoup;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberia.InfoActivity;

public class CustomInfoActivity extends InfoActivity {

	private ImageView im_header;
	private TextView txt_header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		im_header = (ImageView) findViewById(R.id.im_header);
		im_header.setVisibility(View.GONE);
		txt_header = (TextView) findViewById(R.id.txt_header);
		txt_header.setText(getString(R.string.str_info));
		((ImageView) findViewById(R.id.drawermenu)).setVisibility(View.GONE);
	}

	@Override
	protected void performDefaultAction() {
		super.performDefaultAction();
		TextView link = (TextView) findViewById(R.id.hyperlink_text);
		String linkText = "<a href='http://restaurant.example/m/menu/index.php'>"
				+ getResources().getString(R.string.str_hyperlink_info)
				+ "</a>";
		// Html.fromHtml only styles the anchor; LinkMovementMethod is what makes it respond to
		// taps.
		link.setText(Html.fromHtml(linkText));
		link.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
