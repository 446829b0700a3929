/*
 * Customises the inherited invite-friends screen. It hides the header image and drawer icon and
 * sets the header title. It also makes the invite code text tappable, so that a tap copies the
 * code to the clipboard and changes the "tap" label to a confirmation.
 */
package com.galberia.sfsoup;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberia.InviteFriendsActivity;

public class CustomInviteFriendsActivity extends InviteFriendsActivity {
	
	ImageView imHeader;
	TextView InviteFrndInviteCode;
	TextView InviteFrndDiscText;
	View InviteFrndShare;
	private TextView tapToCopy;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "tap" label is looked up here because copyCode later replaces its text.
		tapToCopy=(TextView)findViewById(R.id.tap);
		imHeader = (ImageView) findViewById(R.id.im_header);
		imHeader.setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_header)).setText(getString(R.string.str_invite_friends));
		((ImageView) findViewById(R.id.drawermenu)).setVisibility(View.GONE);
		
		InviteFrndInviteCode = (TextView)findViewById(R.id.InviteFrndInviteCode);
		InviteFrndInviteCode.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				copyCode();				
			}
		});
	}
	
	 /**
	  * Puts whatever text the code view currently shows on the clipboard through the application
	  * context's clipboard service. The label keeps its new text for the rest of this screen's
	  * life.
	  */
	 private void copyCode() {
		ClipboardManager cm = (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE); 
		cm.setText(InviteFrndInviteCode.getText());
		tapToCopy.setText("Copied to Clipboard");
	 }

}
