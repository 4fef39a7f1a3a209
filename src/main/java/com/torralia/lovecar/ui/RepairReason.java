/*
 * Collects a repair request before the submit screen: a fault description and mobile number, an
 * insurance yes/no toggle, a damaged part picked from a list, an optional appointment time from
 * wheel pickers, photos from the camera or gallery copied into app files, and press-and-hold voice
 * clips. Photos and clips build up as absolute paths in imgList and voiceList, and the grid
 * adapter reads imgList. next validates the description and mobile, stores cause, insurance and
 * bookTime in shared preferences, and passes the lists, mobile and position to
 * ReairDetailSubmitActivity. An ExitAppRepair broadcast closes the screen.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileza.user.R;
import com.lanlenex.pickview.widget.ArrayWheelAdapter;
import com.lanlenex.pickview.widget.NumericWheelAdapter;
import com.lanlenex.pickview.widget.WheelView;
import com.torralia.lovecar.ReairDetailSubmitActivity;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.VerifyCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 故障描述：病因、受损部位、是否走保险、预约时间、照片（拍照或相册）、语音，下一步到提交页
 */
public class RepairReason extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Choices for the damaged-part dialog; the chosen string is stored in position as it is.
	 */
	private String[] parts = { "前保险杠", "后保险杠", "引擎盖", "左侧车门", "右侧车门", "车顶", "其他" };
	/**
	 * Minute choices for the minutes wheel; the wheel index maps straight into this array when the
	 * time string is built.
	 */
	private String[] minsStr = { "00", "15", "30", "45" };
	private EditText et_reason, et_user_mobile;
	private TextView tv_yes, tv_no, tv_buwei, text_bookTime, tv_time_long;
	private GridView gv_takephoto;
	/**
	 * Absolute paths of saved photos in the order they were added; photoAdapter reads them, and
	 * newFile uses the list's size in file names.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	private ArrayList<String> voiceList = new ArrayList<String>();
	/**
	 * Holds the literal 是 or 否 and starts as 否; showInsurance colours the toggles from it and next
	 * saves it.
	 */
	private String insurance = "否";
	/**
	 * position and bookTime stay empty until the user picks them, and next passes them on even
	 * when they are still empty.
	 */
	private String position = "";
	private String bookTime = "";
	/**
	 * Non-null only while a recording runs, between ACTION_DOWN and ACTION_UP of the speak button.
	 */
	private MediaRecorder recorder;
	private File voiceFile;
	/**
	 * Kept as a field so the picker's button listeners can dismiss the dialog that showTimePick
	 * creates after them.
	 */
	private AlertDialog timeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_reason);
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_user_mobile = (EditText) findViewById(R.id.et_user_mobile);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_buwei = (TextView) findViewById(R.id.tv_buwei);
		text_bookTime = (TextView) findViewById(R.id.text_bookTime);
		tv_time_long = (TextView) findViewById(R.id.tv_time_long);
		gv_takephoto = (GridView) findViewById(R.id.gv_takephoto);
		// photoAdapter is a field initializer, so it already exists when onCreate runs.
		gv_takephoto.setAdapter(photoAdapter);
		// 已登录时带出手机号
		et_user_mobile.setText(getSharedPreferences("user_id", MODE_PRIVATE).getString("mobile", ""));
		// Paints the toggles for the default 否 before any tap.
		showInsurance();

		int[] ids = { R.id.iv_back, R.id.tv_yes, R.id.tv_no, R.id.tv_buwei, R.id.text_bookTime, R.id.iv_select_time,
				R.id.btn_camera, R.id.btn_native_pic, R.id.btn_reason_next };
		for (int id : ids) {
			findViewById(id).setOnClickListener(clickListener);
		}
		// A touch listener rather than a click listener, so that press and release can start and
		// stop recording separately.
		findViewById(R.id.btn_press_speak).setOnTouchListener(speakListener);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppRepair");
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(broadcastReceiver, filter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_yes:
				insurance = "是";
				showInsurance();
				break;
			case R.id.tv_no:
				insurance = "否";
				showInsurance();
				break;
			case R.id.tv_buwei:
				new AlertDialog.Builder(RepairReason.this).setTitle("受损部位")
						.setItems(parts, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the index of the tapped row in parts.
								position = parts[which];
								tv_buwei.setText(position);
							}
						}).show();
				break;
			case R.id.text_bookTime:
			case R.id.iv_select_time:
				showTimePick();
				break;
			case R.id.btn_camera:
				// 相机返回照片（extras里的"data"），存成文件
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
				break;
			case R.id.btn_native_pic:
				// The gallery returns a content Uri in data.getData(), which onActivityResult
				// copies into a file.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						PICK_PHOTO);
				break;
			case R.id.btn_reason_next:
				next();
				break;
			default:
				break;
			}
		}
	};

	private void showInsurance() {
		// The selected option gets the header colour with white text, and the other gets a white
		// background with dark gray text.
		tv_yes.setBackgroundColor("是".equals(insurance) ? getResources().getColor(R.color.header) : Color.WHITE);
		tv_yes.setTextColor("是".equals(insurance) ? Color.WHITE : Color.DKGRAY);
		tv_no.setBackgroundColor("否".equals(insurance) ? getResources().getColor(R.color.header) : Color.WHITE);
		tv_no.setTextColor("否".equals(insurance) ? Color.WHITE : Color.DKGRAY);
	}

	/**
	 * Builds a path in the app's external Pictures directory, or in internal files when external
	 * storage is unavailable, and creates only the directory, not the file. The name joins the
	 * current millis and imgList.size(), e.g. repair_<millis>_2.jpg while two photos are listed;
	 * voice clips use the same scheme with .amr.
	 */
	private File newFile(String suffix) {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, "repair_" + System.currentTimeMillis() + "_" + imgList.size() + suffix);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result returns before the grid refresh.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == TAKE_PHOTO && data != null && data.getExtras() != null
				&& data.getExtras().get("data") instanceof Bitmap) {
			File file = newFile(".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The path is added only after the write completes, so a failed save leaves
				// imgList unchanged.
				imgList.add(file.getAbsolutePath());
			} catch (Exception e) {
				showToast(this, "无法保存照片");
			}
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			// 相册给的是Uri，复制成文件，提交页按路径读取
			File file = newFile(".jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				imgList.add(file.getAbsolutePath());
			} catch (Exception e) {
				showToast(this, "无法读取照片");
			}
		}
		// Runs after both branches, so the grid picks up a newly added path.
		photoAdapter.notifyDataSetChanged();
	}

	// 按住说话，松开结束；没有录音设备时不加录音
	private View.OnTouchListener speakListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Each press gets a new file, so earlier clips are not overwritten.
				voiceFile = newFile(".amr");
				recorder = new MediaRecorder();
				try {
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					recorder.setOutputFile(voiceFile.getAbsolutePath());
					// MediaRecorder needs this order: source, output format, encoder, output file,
					// prepare, then start; calls out of order throw IllegalStateException.
					recorder.prepare();
					recorder.start();
				} catch (Exception e) {
					// A failed start releases and clears recorder, so the later ACTION_UP is
					// ignored by the null check.
					recorder.release();
					recorder = null;
					showToast(RepairReason.this, "无法录音");
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && recorder != null) {
				try {
					// stop throws a RuntimeException when no valid audio was captured, e.g. a very
					// short press; the clip is then not added.
					recorder.stop();
					// An empty file is skipped, so the label counts only kept clips, e.g. 已录2段语音
					// after two kept clips.
					if (voiceFile.length() > 0) {
						voiceList.add(voiceFile.getAbsolutePath());
						tv_time_long.setText("已录" + voiceList.size() + "段语音");
					}
				} catch (RuntimeException e) {
					showToast(RepairReason.this, "录音时间太短");
				}
				// The recorder is released after both a successful and a failed stop.
				recorder.release();
				recorder = null;
			}
			// Returning true for ACTION_DOWN is what makes the view deliver the matching ACTION_UP
			// to this listener.
			return true;
		}
	};

	/**
	 * Builds a dialog of five wheels: year 2000 to 2040, month 1 to 12, day 1 to 31, hour 8 to 20,
	 * and the minutes in minsStr. Each wheel's index plus its first value gives the chosen number.
	 */
	private void showTimePick() {
		View view = LayoutInflater.from(this).inflate(R.layout.timepick, null);
		Calendar c = Calendar.getInstance();
		final WheelView year = (WheelView) view.findViewById(R.id.year1);
		year.setAdapter(new NumericWheelAdapter(2000, 2040));
		year.setLabel("年");
		// The index is the current year minus 2000, because index 0 of this wheel is 2000.
		year.setCurrentItem(c.get(Calendar.YEAR) - 2000);
		final WheelView month = (WheelView) view.findViewById(R.id.month1);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCyclic(true);
		// Calendar.MONTH counts from 0, which is exactly the index of that month in a wheel that
		// starts at 1.
		month.setCurrentItem(c.get(Calendar.MONTH));
		final WheelView day = (WheelView) view.findViewById(R.id.day1);
		day.setAdapter(new NumericWheelAdapter(1, 31));
		day.setLabel("日");
		day.setCyclic(true);
		day.setCurrentItem(c.get(Calendar.DATE) - 1);
		final WheelView hour = (WheelView) view.findViewById(R.id.hour);
		hour.setAdapter(new NumericWheelAdapter(8, 20));
		hour.setLabel("时");
		hour.setCyclic(true);
		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setAdapter(new ArrayWheelAdapter<String>(minsStr));
		mins.setLabel("分");
		mins.setCyclic(true);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timeDialog.dismiss();
			}
		});
		view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Indices are turned back into values by adding each wheel's first value; e.g.
				// hour index 6 gives 14 and minute index 2 gives minsStr[2] = 30, ending the
				// string with 14:30.
				String time = (year.getCurrentItem() + 2000) + "-" + (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1) + "-" + (hour.getCurrentItem() + 8) + ":"
						+ minsStr[mins.getCurrentItem()];
				try {
					// The pattern matches the unpadded fields built above. A past time shows a
					// toast and keeps the dialog open, and an unparseable string also keeps it
					// open, without a message.
					Date date = new SimpleDateFormat("yyyy-M-d-H:mm").parse(time);
					if (date.before(new Date())) {
						showToast(RepairReason.this, "预约时间不能早于现在");
						return;
					}
				} catch (java.text.ParseException e) {
					return;
				}
				// Only a time that is not in the past is stored and shown.
				bookTime = time;
				text_bookTime.setText(bookTime);
				timeDialog.dismiss();
			}
		});
		// timeDialog is set before either button can fire, because the listeners run only on a
		// click.
		timeDialog = new AlertDialog.Builder(this).setView(view).show();
	}

	/**
	 * Checks run in order and return at the first failure, so only one toast shows: an empty
	 * description first, then a mobile number that VerifyCheck rejects.
	 */
	private void next() {
		String cause = et_reason.getText().toString().trim();
		String mobile = et_user_mobile.getText().toString().trim();
		if (cause.length() == 0) {
			showToast(this, "请描述车辆故障");
			return;
		}
		if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
			showToast(this, "请输入正确的手机号");
			return;
		}
		// Cause and insurance go to the car preferences and bookTime to its own bookTime file.
		// commit writes synchronously before the next screen opens, and an empty bookTime
		// overwrites any earlier one.
		getSharedPreferences("car", MODE_PRIVATE).edit().putString("cause", cause)
				.putString("insurance", insurance).commit();
		SharedPreferences.Editor edit = getSharedPreferences("bookTime", MODE_PRIVATE).edit();
		edit.putString("bookTime", bookTime).commit();
		Bundle bundle = new Bundle();
		// Only file paths are passed on, not bitmaps.
		bundle.putStringArrayList("image", imgList);
		bundle.putStringArrayList("voice", voiceList);
		bundle.putString("mobile", mobile);
		bundle.putString("position", position);
		openActivity(ReairDetailSubmitActivity.class, bundle);
	}

	private BaseAdapter photoAdapter = new BaseAdapter() {

		public int getCount() {
			return imgList.size();
		}

		public Object getItem(int position) {
			return imgList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// Each call decodes the file again at a quarter of its width and height (inSampleSize 4,
		// about 1/16 of the pixels). A file that cannot be decoded gives null and an empty image.
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RepairReason.this).inflate(R.layout.intem_gride_reair, null);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			((ImageView) convertView.findViewById(R.id.imageView_show))
					.setImageBitmap(BitmapFactory.decodeFile(imgList.get(position), options));
			return convertView;
		}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any ExitAppRepair broadcast finishes this screen, whatever its extras.
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
