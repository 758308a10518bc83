/*
 * Security question screen: shows the first password-protection question, reads the answer and
 * packs it with the question id as id,answer. The packed text must encode to at most 39 Base64
 * characters. With set mode 0 the result returns at once through finishWithAnswer; with mode 1 a
 * confirmation dialog comes first and ProblemSubmitListener receives the packed text.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.model.StatusEntry;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.view.NoticeDialog;

import java.io.UnsupportedEncodingException;

public class ProblemActivity extends Activity implements View.OnClickListener 
{
	private int setMode = 0;// 0为设置答案，1为设置问题关联答案
	private ImageButton backButton;
	private Button completeButton;
	private TextView titleView;
	private String title = "", type = "";
	EditText questionEditText;
	EditText answerEditText;
	/**
	 * Starts at 1 and is prefixed to the answer before encoding.
	 */
	int questionId = 1;
	
	// asks the user to remember the answer before it is submitted
	static void showRememberAnswerDialog(ProblemActivity activity, String questionInfo)
	{
		String answer = activity.answerEditText.getText().toString().trim();
		// A blank trimmed answer only shows a toast.
		if ("".equals(answer))
		{
			Toast.makeText(activity, R.string.input_answer, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// %@ in the reminder text is replaced with the app name; the OK side passes
			// questionInfo on to ProblemOptionListener.
			String remember = AppUtils.getStringSafe(activity, R.string.please_remember_questrion_answer);
			NoticeDialog dialog = NoticeDialog.getInstance(activity);
			dialog.setTitleText(AppUtils.getStringSafe(activity, R.string.notification_string))
			.setLine1Text(remember.replace("%@", AppUtils.getStringSafe(activity, R.string.app_name)))
			.setLeftText(AppUtils.getStringSafe(activity, R.string.ok_string))
			.setRightText(AppUtils.getStringSafe(activity, R.string.cancel_string))
			.setLeftListener(new ProblemOptionListener(activity, questionInfo, dialog))
			.setRightListener(new ProblemCancelListener(activity, dialog));
			Window dialogWindow = dialog.getWindow();
			LayoutParams layoutParams = dialogWindow.getAttributes();
			layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(layoutParams);
			dialog.show();
		}
	}
	
	final void finishWithAnswer(String editContent)
	{
		// Stores the packed answer with AppUtils.setSessionValue, then returns result code 100
		// with the type and questioninfo extras to the caller.
		AppUtils.setSessionValue(editContent);
		Intent i = new Intent();
		i.putExtra("type", type);
		i.putExtra("questioninfo", editContent);
		setResult(100,i);
		finish();
	}
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_complete:
		{
			String answer = answerEditText.getText().toString().trim();
			String question = questionEditText.getText().toString().trim();
			if ("".equals(answer))
			{
				Toast.makeText(this, R.string.input_answer, Toast.LENGTH_SHORT).show();
				return;
			}
			// Example: question id 1 and answer blue give 1,blue, whose Base64 is MSxibHVl plus
			// the newline Base64.DEFAULT appends, 9 characters.
			String input=questionId+","+answer;
			String inputOnly="";
			try {
				// Round-trips the bytes of the platform default charset through UTF-8; on Android
				// the default is UTF-8, so the text comes back unchanged.
				inputOnly=new String(input.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String base64input=Base64.encodeToString(inputOnly.getBytes(), Base64.DEFAULT);
			// The 39 limit counts the trailing newline, so the encoded body can be at most 36
			// characters, i.e. 27 bytes of id, comma and answer; with id 1 that leaves 25 bytes
			// for the answer.
			if(base64input.length()>39){
				Toast.makeText(this, R.string.answer_out_length, Toast.LENGTH_SHORT).show();
				return;
			}
			if (1 == setMode)
			{
				answer = answerEditText.getText().toString().trim();
				question = questionEditText.getText().toString().trim();
				if ("".equals(answer)) 
				{
					Toast.makeText(this, R.string.input_answer, Toast.LENGTH_SHORT).show();
					return;
				}
				String sure = AppUtils.getStringSafe(this, R.string.questrion_answer_as);
				NoticeDialog dialog = NoticeDialog.getInstance(this);
				dialog.setTitleText(AppUtils.getStringSafe(this, R.string.please_sure_questrion_answer))
				.setLine1Text(sure.replace("%@", question).replace("%%d", answer))
				.setLeftText(AppUtils.getStringSafe(this, R.string.ok_string))
				.setRightText(AppUtils.getStringSafe(this,R.string.cancel_string))
				.setLeftListener(new ProblemSubmitListener(this, dialog, inputOnly))
				.setRightListener(new ProblemDismissListener(this, dialog));
				Window dialogWindow = dialog.getWindow();
				LayoutParams layoutParams = dialogWindow.getAttributes();
				// Four fifths of the screen width.
				layoutParams.width = this.getResources().getDisplayMetrics().widthPixels * 4 / 5;
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				dialogWindow.setGravity(Gravity.CENTER);
				dialogWindow.setAttributes(layoutParams);
				dialog.show();
			}
			else
			{
				// Mode 0 skips confirmation and returns straight away.
				finishWithAnswer(inputOnly);
			}
		}
		break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_problem);
		Intent intent = getIntent();
		// The type and title extras are trimmed as read; set falls back to 0 when absent.
		type = intent.getExtras().getString("type").trim();
		title = intent.getExtras().getString("title").trim();
		setMode = intent.getExtras().getInt("set");
		questionEditText = (EditText)findViewById(R.id.question_edittext);
		titleView = (TextView)findViewById(R.id.tv_title);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		completeButton = (Button) findViewById(R.id.btn_complete);
		answerEditText = (EditText) findViewById(R.id.answer_edittext);
		if (!"".equals(title))
			titleView.setText(title);
		// The question field shows the text of the first entry in the password-protector list, and
		// ProblemTouchListener handles touches on it.
		questionEditText.setText(((StatusEntry) AppUtils.getPasswordProtectorList(this).get(0)).getText());
		questionEditText.setOnTouchListener(new ProblemTouchListener(this));
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

}
