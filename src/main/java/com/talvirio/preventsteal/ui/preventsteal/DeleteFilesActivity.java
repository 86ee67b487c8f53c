/*
 * Screen for sending a delete command by SMS to another phone, built from the delete command text
 * and the entered safety password. The header closes the screen, or opens settings when
 * "OpenSecurity" is true, and the send button checks the fields before sending.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.util.InformUrgencyNumber;
import com.talvirio.preventsteal.util.SharedpreferenceManager;

public class DeleteFilesActivity extends Activity{
	private EditText currentNum;
	private EditText saftypsd;
	private Button deletebtn;
	private SharedpreferenceManager sp;
	private InformUrgencyNumber sendmsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_deletefilesactivity);
		currentNum = (EditText) findViewById(R.id.currentNum);
		saftypsd = (EditText) findViewById(R.id.currentpsd);
		sp = new SharedpreferenceManager(this);
		
		HeaderView headerBack = (HeaderView) this.findViewById(R.id.deletefiles_header);
		headerBack.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener(){

			public void OnHeaderClick(View v, int option) {
				switch (option) {
				case HeaderView.HEADER_BACK:
					DeleteFilesActivity.this.finish();
					break;
				case HeaderView.HEADER_SETTING:
					// Settings are only reachable once protection has been switched on.
					if(sp.getSharedpreferencesBooleanValue("OpenSecurity")) {
						Intent intent = new Intent(DeleteFilesActivity.this, SaftySettingActivity.class);
						startActivity(intent);
					} else {
						CustomToast tosToast = new CustomToast(DeleteFilesActivity.this);
						tosToast.makeCustomText(DeleteFilesActivity.this, getString(R.string.please_open_safty), Toast.LENGTH_SHORT);
					}
				default:
					break;
				}
			}
		});
		
		deletebtn = (Button) findViewById(R.id.send_delete_command);
		deletebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The command text is read on every click, before the fields are checked.
				String msg = getResources().getString(R.string.delete_command);
				// Requires an 11-character number and a non-empty password; a 12-character number,
				// for example, shows the enter prompt and nothing is sent.
				if(currentNum.getText().length() == 11 && saftypsd.length() > 0) {
					// Each valid click creates and starts a new sender, replacing the one held in
					// sendmsg.
					sendmsg = new InformUrgencyNumber(currentNum.getText().toString(), 
							msg+saftypsd.getText().toString(), DeleteFilesActivity.this);
					sendmsg.start();
					CustomToast tosToast = new CustomToast(DeleteFilesActivity.this);
			    	tosToast.makeCustomText(DeleteFilesActivity.this, getString(R.string.cmd_send_over), Toast.LENGTH_SHORT); 
				} else {
					CustomToast tosToast = new CustomToast(DeleteFilesActivity.this);
			    	tosToast.makeCustomText(DeleteFilesActivity.this, getString(R.string.pleaseenter), Toast.LENGTH_SHORT); 
				}
			}
		});
	}
	
}
