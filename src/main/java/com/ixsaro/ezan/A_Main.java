/*
 * Runs the app's main screen: it shows today's prayer times for the selected city, the Hijri date,
 * the next holy day or a kerahat warning, and a countdown to the nearest prayer that
 * namazTimeCounter redraws once a second. A sliding side menu opens the app's other screens.
 * Prayer days are read through GunOperator; GetDatesTask downloads a month, and its TaskEnd
 * callback saves that month into the vakit table through addGunToSQL, refreshes the layout and
 * lets the bound NamazTimeService reset its alarms. Cities saved in that table are switched or
 * deleted in onStart, using keys left behind by another screen. The service is bound and local
 * broadcasts are received only between onResume and onPause, and the showing flag set there gates
 * the countdown, while a spoken announcement of the remaining time is armed in onStart and played
 * one clip at a time through speak and playMp3.
 */
package com.ixsaro.ezan;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Implements GetDatesListener so that every GetDatesTask started here, whether from the refresh
 * prompts or from onActivityResult, reports back through TaskStarted and TaskEnd on this activity.
 */
public class A_Main extends AppCompatActivity implements GetDatesListener {

	/**
	 * Request code for the country, state and city picker. onActivityResult acts only on results
	 * carrying this code, whether the picker was opened by onCreate's first-run check or by
	 * addNewCity.
	 */
	static final int PICK_CSC_REQUEST = 1;

	/**
	 * Overlay made visible when the open animation ends. A touch on it closes the menu, so taps
	 * outside the menu dismiss it instead of reaching the views below.
	 */
	View nullBackground;
	Animation menuOpenAnimation;
	Animation menuCloseAnimation;
	ImageButton menuRefresh;
	ImageButton menuUserMenu;
	ImageButton menuOpenCloseSound;
	ImageButton openMenuButton;
	TextView mainDate;
	TextView mainCity;
	TextView mainHicri;
	ImageView mImsakIB;
	ImageView mGunesIB;
	ImageView mOgleIB;
	ImageView mIkindiIB;
	ImageView mAksamIB;
	ImageView mYatsiIB;
	TextView mImsakHour;
	TextView mGunesHour;
	TextView mOgleHour;
	TextView mIkindiHour;
	TextView mAksamHour;
	TextView mYatsiHour;
	TextView mCounter;
	TextView loadingBarText;
	TextView menuGotoSettings;
	/**
	 * Assigned from GunOperator.getInstance in onCreate and assigned again in loadCityFromSQL.
	 */
	GunOperator go;
	SharedPref spo;

	RelativeLayout loadingBar;
	LinearLayout shelfMenu;

	private VideoView myVideoView;
	private URL url;
	private String urlStream;

	/**
	 * Position in the split word list of the spoken announcement. onStart resets it to 0, and each
	 * speak call advances it by one before choosing a clip, so index 0, the empty piece before the
	 * first '-', is never played.
	 */
	int spCnt = 0;
	/**
	 * Announcement state. onStart sets "none" to arm it, the first counter tick then copies the
	 * counter text here and starts speaking, and speak sets "" after the last clip, so the
	 * announcement plays once per onStart.
	 */
	String timeText = "";
	/**
	 * Milliseconds from now to the nearest prayer, recomputed on each counter tick. It is negative
	 * only if the stored prayer time has already passed.
	 */
	long remainTime;
	/**
	 * Last Namaz returned by getNearestNamaz, kept so that a change of nearest prayer can be
	 * detected by reference.
	 */
	Namaz nearestNamaz;

	UMsubs u = new UMsubs();
	A_HolyDays holyDet = new A_HolyDays();
	String spDayName = "";
	/**
	 * True between onResume and onPause. The counter chain keeps running while this is false, but
	 * it skips every view update.
	 */
	boolean showing = false;
	/**
	 * f pads minutes and seconds to two digits and f1 prints hours without padding, so 1 h 2 min 5
	 * s reads 1:02:05.
	 */
	NumberFormat f = new DecimalFormat("00");
	NumberFormat f1 = new DecimalFormat("0");


	/**
	 * Holy days as NAME-dd/MM/yyyy entries joined by commas. findSpecialDay splits on ',' and then
	 * on '-', so names must contain neither character. It stops at the first entry that is still
	 * at least one whole day away, so the entries must stay in date order.
	 */
	public String dini_gunler = "" +
			"REGAİB KANDİLİ" + "-" + "11/01/2024,"+
			"ÜÇ AYLAR'IN BAŞLANGICI" + "-" + "12/01/2024,"+
			"MİRAC KANDİLİ" + "-" + "06/02/2024,"+
			"BERAT KANDİLİ" + "-" + "24/02/2024,"+
			"RAMAZAN'IN BAŞLANGICI" + "-" + "11/03/2024,"+
			"KADİR GECESİ" + "-" + "05/04/2024,"+
			"AREFE" + "-" + "09/04/2024,"+
			"RAMAZAN BAYRAMI" + "-" + "10/04/2024,"+
			"AREFE" + "-" + "15/06/2024,"+
			"KURBAN BAYRAMI" + "-" + "16/06/2024,"+
			"HİCRİ YILBAŞI" + "-" + "07/07/2024,"+
			"AŞURE GÜNÜ" + "-" + "16/07/2024,"+
			"MEVLİD KANDİLİ" + "-" + "14/09/2024,"+
			"REGAİB KANDİLİ" + "-" + "01/01/2025";

	/**
	 * Binding gives access to the service object. Opening its broadcasts on connect and closing
	 * them on disconnect ties them to this screen's binding, which onResume makes and onPause
	 * drops.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			NamazTimeService.MyBinder binder = (NamazTimeService.MyBinder) service;
			namazTimeService = binder.getService();
			namazTimeService.openBroadCasts();
		}
		public void onServiceDisconnected(ComponentName className) {
			namazTimeService.closeBoradCasts();
			namazTimeService = null;
		}
	};

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected, so every caller checks
	 * for null before calling alarmChanged and checkAlarms.
	 */
	NamazTimeService namazTimeService;

	/**
	 * Receives local broadcasts on Utils.NAMAZ_TIME_BROADCAST while registered, from onResume to
	 * onPause. The type extra defaults to -1, so a broadcast without it matches neither branch and
	 * is ignored.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getIntExtra(Utils.BROADCAST_TYPE, -1) == Utils.BROADCAST_TYPE_NAMAZ_TIME) {
				// The next counter tick draws over this text, unless that tick itself detects a
				// new nearest prayer.
				mCounter.setText("Namaz Zamanı");
			} else if (intent.getIntExtra(Utils.BROADCAST_TYPE, -1) == Utils.BROADCAST_TYPE_REFRESH_NAMAZ_TIME) {
				refreshLayouts();
			}
		}
	};

	/**
	 * Player for the spoken countdown clips. playMp3 releases it and replaces it with a new one
	 * for each clip.
	 */
	MediaPlayer mp = new MediaPlayer();

	private AdView mAdView;

	/**
	 * Runs the one-second counter chain on the main thread. onDestroy clears all of its pending
	 * callbacks, which ends the chain.
	 */
	private final Handler counterHandler = new Handler();

	@Override
	protected void onDestroy() {
		// Dropping every pending runnable stops namazTimeCounter from scheduling itself again
		// after the activity is gone.
		counterHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Clears showing so that counter ticks stop touching the views, undoes the binding and
		// receiver registration made in onResume, and pushes the widget update only when a region
		// has been chosen.
		super.onPause();
		showing = false;
		unbindService(mConnection);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		if (GunOperator.getInstance(this).checkRegionSelected())
			NamazTimeService.setWidget(this, new SharedPref(this), GunOperator.getInstance(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BIND_AUTO_CREATE creates NamazTimeService if it is not already running. On Android O and
		// later this binding is what creates the service, because onCreate does not call
		// startService there.
		bindService(new Intent(this, NamazTimeService.class), mConnection, Context.BIND_AUTO_CREATE);
		showing = true;
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(Utils.NAMAZ_TIME_BROADCAST));
		// A country code of -1 means no region has been chosen yet, so there are no days to draw.
		if (spo.getCurrentCountryCode() != -1) {
			refreshLayouts();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//ASK FOR ANDROID 13 PERMISSION
		if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
		}

		// Below Android O the service is also started explicitly, so it is not tied only to this
		// screen's binding.
		Intent intent = new Intent(this, NamazTimeService.class);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			startService(intent);
		}

		for (int month=1;month<13;month++){
			for (int day=1;day<32;day++){
				Log.d("tost",day+"/"+month+"/2024 ... "+miladiToHicri(day+"/"+month+"/2024"));
			}
		}

		// Each default is written only while its value is still empty, so choices made later in
		// settings survive every launch.
		if (u.userDefaultRead(this, "hafizPre").length() < 1)
			u.userDefaultRecord(this, "hafizPre", "https://webdosya.diyanet.gov.tr/kuran/kuranikerim/Sound/ar_davutkaya/");
		if (u.userDefaultRead(this, "hafizSelected").length() < 1)
			u.userDefaultRecord(this, "hafizSelected", "Davut Kaya");
		// If "first" has been recorded, which TaskEnd does after a successful download with
		// alerts, and no notification type exists yet, full screen is chosen. Otherwise the next
		// check writes the other default.
		if (u.userDefaultRead(this, "first").length() > 0)
			if (u.userDefaultRead(this, "notificationType").length() < 1)
				u.userDefaultRecord(this, "notificationType", "Tam Ekran");
		if (u.userDefaultRead(this, "notificationType").length() < 1)
			u.userDefaultRecord(this, "notificationType", "Başlık-2");
		if (u.userDefaultRead(this, "BCwidgetMode").length() < 1)
			u.userDefaultRecord(this, "BCwidgetMode", "Kapalı");
		if (u.userDefaultRead(this, "sessizDakika").length() < 1)
			u.userDefaultRecord(this, "sessizDakika", "0");
		if (u.userDefaultRead(this, "pilTasarruf2").length() < 1)
			u.userDefaultRecord(this, "pilTasarruf2", "Açık");

		// The first launch only stores 0. On later launches ec holds the value from before this
		// launch's increment: launch 2 reads 0 and shows the help text, launch 3 reads 1 and
		// offers to turn off the spoken reminder, and launch 6 reads 4 and shows the settings
		// hint.
		if (u.userDefaultRead(this, "entryCounter").length() < 1) {
			u.userDefaultRecord(this, "entryCounter", "0");
		} else {
			int ec = Integer.valueOf(u.userDefaultRead(this, "entryCounter"));

			// Skipped when spkStatus is already Kapalı, which is the same value speak checks
			// before announcing.
			if (ec == 1 && !u.userDefaultRead(this, "spkStatus").equals("Kapalı")) {
				new AlertDialog.Builder(this)
						.setMessage("Uygulamanın açılışındaki sesli kalan saat hatırlatmasını KAPATMAK İSTER MİSİNİZ?")
						.setCancelable(false)
						.setPositiveButton("KAPAT", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								u.userDefaultRecord(A_Main.this, "spkStatus", "Kapalı");
								u.msgBox(A_Main.this, "Uygulamanın açılışındaki sesli kalan saat hatırlatması kapatıldı, dilerseniz istediğiniz zaman 'Ezan ALARMI > Ayarlar' ekranından tekrar açabilirsiniz.");
								dialog.cancel();
							}
						})
						.setNegativeButton("Açık Kalsın", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
						.show();
			}
			if (ec == 0) {
				u.msgBox(this, "ÇOK ÖNEMLi > VAKİT UYARILARINDA SORUN YAŞARSANIZ;\n" +
						"----------------------------------------------------------\n" +
						"Cihazınızın 'Ayarlar / Ugulamaları YÖNET / Ezan ALARMI' ekranından;\n" +
						"----------------------------------------------------------\n" +
						"- Otomatik Başlangıç 'AÇIK' konumda olmalı,\n\n" +
						"- Pil Tasarrufu bölümünde 'Kısıtlama Yok' seçilmeli,\n\n" +
						"- Değer izinler bölümünde; 'Kilitli Ekranda Görüntüle' izini verilmiş olmalı,\n\n" +
						"- Bildirimler bölümünde 'Seslere İzin ver' Açık olmalıdır.\n\nKONTROL EDİNİZ!\n\nDetaylı yardım için; www.app-help.example");
			}
			if (ec == 4) {
				u.msgBox2(this, "Uygulama ile ilgili tüm ayar değişikliklerini dilerseniz 'Ezan ALARMI > Ayarlar' ekranından yapabilirsiniz.", "BİLGİ");
			}
			u.userDefaultRecord(this, "entryCounter", String.valueOf(ec + 1));
		}
		// Read again after the increment, so this ec is one higher than the one above. It is 3 on
		// the fourth launch, the first to pass the > 2 test, and 21 on the 22nd launch, the first
		// to pass the > 20 test.
		int ec = Integer.valueOf(u.userDefaultRead(this, "entryCounter"));
		// Recording OK before the message is shown makes this notice appear only once. The message
		// text depends on Build.MANUFACTURER.
		if (u.userDefaultRead(this, "destekHatirlatma").length() < 1 && ec > 2) {
			u.userDefaultRecord(this, "destekHatirlatma", "OK");
			if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
				u.msgBox(this, "\nBİLGİLENDİRME!\n\nEğer Cihazınızda 'SESSIZ' uyarı mesajları alırsanız, düzeltmek için;\n\n" +
						"Cihazınızın 'Ayarlar / Yüklü Uygulamalar / Ezan ALARMI / Bildirimler' adımları altında listelen 'Bildirim'lerinin içine girip 'SES' ve diğer özellikleri 'AÇIK' konuma getirebilirseniz sonraki vakitlerde SESLİ uyarılar alacaksınız.");
			} else
				u.msgBox(this, "\nBİLGİLENDİRME!\n\nEzan ALARMI uygulamamız ile ilgili\n'Yardım/Destek' gerektiğinde\n'Ezan ALARMI / Bize Yazın' kısmından bize mesaj gönderebilirsiniz.");
		}

		// Same one-time pattern for the review request. Evet opens the store details page for this
		// package only when Utils.checkWireless reports a connection.
		if (u.userDefaultRead(this, "yorumYazHatirlat").length() < 1 && ec > 20) {
			u.userDefaultRecord(this, "yorumYazHatirlat", "OK");
			new AlertDialog.Builder(this)
					.setMessage("'Ezan ALARMI' uygulamamızı beğendiyseniz, yorum yazıp (5 Yıldız) vererek destek olmak istermisiniz?")
					.setIcon(R.mipmap.ic_launcher)
					.setCancelable(true)
					.setPositiveButton("Evet",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (Utils.checkWireless(getBaseContext())) {
										Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
										startActivity(myIntent);
									} else
										toastIt("İnternet bağlantısı gerekmektedir.");
									dialog.cancel();
								}
							})
					.setNegativeButton("Hayır",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).show();
		}

		openMenuButton = findViewById(R.id.mainMenu);

		go = GunOperator.getInstance(getBaseContext());
		spo = new SharedPref(getBaseContext());

		// The listeners are attached further down. The open animation makes the menu visible when
		// it starts and shows the overlay when it ends; the close animation hides the menu when it
		// ends.
		menuOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.shelf_menu_open);
		menuCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.shelf_menu_close);
		nullBackground = findViewById(R.id.nullBackground);

		// This line under the times shows either the next holy day or KERAHAT VAKTİ, and both
		// refreshLayouts and every counter tick write it. Tapping it opens the holy days screen.
		TextView enYakinDiniGun = findViewById(R.id.enYakinDiniGun);
		enYakinDiniGun.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(A_Main.this, A_HolyDays.class));
			}
		});

		shelfMenu = findViewById(R.id.leftMenu);

		TextView gotoDiniGunlerMenuButton = findViewById(R.id.gotoDiniGunlerMenuButton);
		gotoDiniGunlerMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(A_Main.this, A_HolyDays.class));
				closeMenu();
			}
		});
		TextView gotoAylikMenuButton = findViewById(R.id.gotoAylikMenuButton);
		gotoAylikMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(A_Main.this, A_MonthlyTimeList.class));
				closeMenu();
			}
		});
		TextView gotoQuranMenuButton = findViewById(R.id.gotoQuran);
		gotoQuranMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(A_Main.this, A_Quran.class));
				closeMenu();
			}
		});
		TextView gotoKiblePusulasiMenuButton = findViewById(R.id.gotoKiblePusulasiMenuButton);
		gotoKiblePusulasiMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(A_Main.this, A_Compass.class));
				closeMenu();
			}
		});
		TextView gotoZikirmatikMenuButton = findViewById(R.id.gotoZikirmatikMenuButton);
		gotoZikirmatikMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(A_Main.this, A_Counter.class));
				closeMenu();
			}
		});
		TextView gotoTakvimArkasiMenuButton = findViewById(R.id.gotoTakvimArkasi);
		gotoTakvimArkasiMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showCalendar("Günlük Takvim Arkası");
				closeMenu();
			}
		});
		TextView gotoHakkindaMenuButton = findViewById(R.id.gotoHakkindaMenuButton);
		gotoHakkindaMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Hakkinda();
				closeMenu();
			}
		});
		TextView gotoOtherAppsMenuButton = findViewById(R.id.gotoOtherAppsMenuButton);
		gotoOtherAppsMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Developer"));
				startActivity(myIntent);
				closeMenu();
			}
		});
		menuGotoSettings = findViewById(R.id.gotoSettingsMenuButton);
		menuGotoSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_Settings.class));
				closeMenu();
			}
		});
		TextView gotoHadisler = findViewById(R.id.gotoHadisler);
		gotoHadisler.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Hadisler, Ayetler, Dualar and Sozler each record their own tblName and then open
				// the same A_BaloonList screen, so the recorded value is the only difference
				// between the four entries.
				u.userDefaultRecord(A_Main.this,"tblName", "Hadisler");
				startActivity(new Intent(A_Main.this, A_BaloonList.class));
				closeMenu();
			}
		});
		TextView gotoAyetler = findViewById(R.id.gotoAyetler);
		gotoAyetler.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				u.userDefaultRecord(A_Main.this,"tblName", "Ayetler");
				startActivity(new Intent(A_Main.this, A_BaloonList.class));
				closeMenu();
			}
		});
		TextView gotoDualar = findViewById(R.id.gotoDualar);
		gotoDualar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				u.userDefaultRecord(A_Main.this,"tblName", "Dualar");
				startActivity(new Intent(A_Main.this, A_BaloonList.class));
				closeMenu();
			}
		});
		TextView gotoSozler = findViewById(R.id.gotoSozler);
		gotoSozler.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				u.userDefaultRecord(A_Main.this,"tblName", "Sozler");
				startActivity(new Intent(A_Main.this, A_BaloonList.class));
				closeMenu();
			}
		});
		TextView gotoNamazMenuButton = findViewById(R.id.gotoNamazMenuButton);
		gotoNamazMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(A_Main.this, A_PrayList.class));
				closeMenu();
			}
		});
		TextView gotoYasinMenuButton = findViewById(R.id.gotoYasinMenuButton);
		gotoYasinMenuButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent nextScreen = new Intent(A_Main.this, A_QuranDetail.class);
				Bundle bun = new Bundle();
				bun.putString("index", "36"); // yasin suresi burada
				bun.putString("page", "0");
				nextScreen.putExtras(bun);
				startActivity(nextScreen);
				closeMenu();
			}
		});
		TextView gotoEzanDuaMenuButton = findViewById(R.id.gotoEzanDuaMenuButton);
		gotoEzanDuaMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_AdhanPrayListen.class));
				closeMenu();
			}
		});
		TextView gotoHadis40MenuButton = findViewById(R.id.gotoHadis40MenuButton);
		gotoHadis40MenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCalendar("40 Hadis");
				closeMenu();
			}
		});
		TextView gotoVedaHutbesiMenuButton = findViewById(R.id.gotoVedaHutbesiMenuButton);
		gotoVedaHutbesiMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCalendar("Veda Hutbesi");
				closeMenu();
			}
		});
		TextView gotoFarz32MenuButton = findViewById(R.id.gotoFarz32MenuButton);
		gotoFarz32MenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCalendar("32 Farz");
				closeMenu();
			}
		});
		TextView gotoQuranLive = findViewById(R.id.gotoQuranLive);
		gotoQuranLive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_QuranLive.class));
				closeMenu();
			}
		});
		TextView gotoIslamBook = findViewById(R.id.gotoIslamBook);
		gotoIslamBook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_IslamBook.class));
				closeMenu();
			}
		});
		TextView gotoRamazan = findViewById(R.id.gotoRamazan);
		gotoRamazan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_RamazanVeOruc.class));
				closeMenu();
			}
		});
		TextView gotoSureDua = findViewById(R.id.gotoSureDua);
		gotoSureDua.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_SurahPrayList.class));
				closeMenu();
			}
		});
		TextView gotoEsma = findViewById(R.id.gotoEsma);
		gotoEsma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_EsmaList.class));
				closeMenu();
			}
		});
		TextView gotoNamazinTurkcesi = findViewById(R.id.gotoNamazinTurkcesi);
		gotoNamazinTurkcesi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_NamazinTurkcesi.class));
				closeMenu();
			}
		});
		TextView gotoIslamiYarisma = findViewById(R.id.gotoIslamiYarisma);
		gotoIslamiYarisma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_IslamiYarisma.class));
				closeMenu();
			}
		});
		TextView gotoKazaTakip = findViewById(R.id.gotoKazaTakip);
		gotoKazaTakip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_KazaTakip.class));
				closeMenu();
			}
		});
		TextView gotoCumaHutbeleri = findViewById(R.id.gotoCumaHutbeleri);
		gotoCumaHutbeleri.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_CumaHutbeleri.class));
				closeMenu();
			}
		});
		TextView gotoSalavatlar = findViewById(R.id.gotoSalavatlar);
		gotoSalavatlar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_Salavatlar.class));
				closeMenu();
			}
		});
		TextView gotoKuranFihristi = findViewById(R.id.gotoKuranFihristi);
		gotoKuranFihristi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_KuranFihristi.class));
				closeMenu();
			}
		});
		TextView gotoHadisFihristi = findViewById(R.id.gotoHadisFihristi);
		gotoHadisFihristi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_HadisFihristi.class));
				closeMenu();
			}
		});
		TextView gotoPeygamberlerTarihi = findViewById(R.id.gotoPeygamberlerTarihi);
		gotoPeygamberlerTarihi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_PeygamberlerTarihi.class));
				closeMenu();
			}
		});
		TextView gotoEfendimizinHayati = findViewById(R.id.gotoEfendimizinHayati);
		gotoEfendimizinHayati.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_EfendimizinHayati.class));
				closeMenu();
			}
		});
		// The Hijri date line and the Gregorian date line also act as shortcuts to the monthly
		// list and the daily calendar. Unlike the menu items, they do not call closeMenu.
		TextView mainHicriBTN = findViewById(R.id.mainHicri);
		mainHicriBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_MonthlyTimeList.class));
			}
		});
		TextView mainDateBTN = findViewById(R.id.mainDate);
		mainDateBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCalendar("Günlük Takvim Arkası");
			}
		});
		TextView gotoDiniSozluk = findViewById(R.id.gotoDiniSozluk);
		gotoDiniSozluk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_DiniSozluk.class));
				closeMenu();
			}
		});
		TextView gotoSahabeler = findViewById(R.id.gotoSahabeler);
		gotoSahabeler.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_SahabelerimizinHayati.class));
				closeMenu();
			}
		});
		TextView gotoHzMevlana = findViewById(R.id.gotoHzMevlana);
		gotoHzMevlana.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_HzMevlana.class));
				closeMenu();
			}
		});
		TextView gotoKabeCanli = findViewById(R.id.gotoKabeCanli);
		gotoKabeCanli.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_KaabaLive.class));
				closeMenu();
			}
		});
		TextView gotoDortHalife = findViewById(R.id.gotoDortHalife);
		gotoDortHalife.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_DortHalife.class));
				closeMenu();
			}
		});
		TextView gotoIsimlerSozlugu = findViewById(R.id.gotoIsimlerSozlugu);
		gotoIsimlerSozlugu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_IsimlerSozlugu.class));
				closeMenu();
			}
		});
		TextView gotoCevsen = findViewById(R.id.gotoCevsen);
		gotoCevsen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_Cevsen.class));
				closeMenu();
			}
		});
		TextView gotoIslamiSoruCevap = findViewById(R.id.gotoIslamiSoruCevap);
		gotoIslamiSoruCevap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_IslamiSoruCevap.class));
				closeMenu();
			}
		});
		TextView gotoHacUmre = findViewById(R.id.gotoHacUmre);
		gotoHacUmre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_HacUmre.class));
				closeMenu();
			}
		});
		TextView gotoBizeYazin = findViewById(R.id.gotoBizeYazin);
		gotoBizeYazin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to Undefined when the package info cannot be read, and the dialog
				// title then ends in vUndefined.
				String version = "Undefined";
				try {
					version = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
				}
				AlertDialog dialog = new AlertDialog.Builder(A_Main.this).create();
				dialog.setTitle("Ezan ALARMI v" + version);
				dialog.setMessage("ÇOK ÖNEMLi > VAKİT UYARILARINDA SORUN YAŞARSANIZ;\n" +
						"----------------------------------------------------------\n" +
						"Cihazınızın 'Ayarlar / Ugulamaları YÖNET / Ezan ALARMI' ekranından;\n" +
						"----------------------------------------------------------\n" +
						"- Otomatik Başlangıç 'AÇIK' konumda olmalı,\n\n" +
						"- Pil Tasarrufu bölümünde 'Kısıtlama Yok' seçilmeli,\n\n" +
						"- Değer izinler bölümünde; 'Kilitli Ekranda Görüntüle' izini verilmiş olmalı,\n\n" +
						"- Bildirimler bölümünde 'Seslere İzin ver' Açık olmalıdır.\n\nKONTROL EDİNİZ!\n\nDetaylı yardım için; www.app-help.example");
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Tamam both opens the mail composer through sendMail and closes
								// the menu.
								sendMail(A_Main.this);
								closeMenu();
							}
						});
				dialog.setIcon(R.mipmap.ic_launcher);
				dialog.show();
			}
		});

		// These three scheduling calls run on every onCreate, not only on the first launch.
		Utils.setCumaAlarm(getBaseContext());
		Utils.setBackgroundServiceRunEnsureAlarm(getBaseContext());
		Utils.setSpecialDayAlarms(getBaseContext());

		// The widget is pushed here and again in onPause, in both places only after a region
		// exists.
		if (GunOperator.getInstance(this).checkRegionSelected())
			NamazTimeService.setWidget(this, new SharedPref(this), GunOperator.getInstance(this));

		menuCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the menu only when the animation ends lets it slide out before it
				// disappears. closeMenu checks this visibility to tell open from closed.
				shelfMenu.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		menuOpenAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The menu is visible from the start so it can be seen while sliding in; the
				// overlay waits for the end.
				shelfMenu.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				openNullBackground();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mainDate = findViewById(R.id.mainDate);
		mainCity = findViewById(R.id.mainCity);
		mainHicri = findViewById(R.id.mainHicri);

		menuRefresh = findViewById(R.id.menuRefresh);
		menuUserMenu = findViewById(R.id.userMenu);
		menuOpenCloseSound = findViewById(R.id.menuOpenCloseSound);

		menuOpenCloseSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// getAllAlarmsStatus decides which way the toggle goes. The icon below is set from
				// the status read after the toggle, so it always matches the stored state.
				if (spo.getAllAlarmsStatus()) {
					toastIt("Tüm alarmlarınız kapatıldı.\nAynı tuşa tekrar dokunarak açabilirsiniz.");
					spo.closeAllAlarms();
				} else {
					toastIt("Tüm alarmlarınız açıldı.");
					spo.openAllAlarms();
					// the nearest prayer may have moved while alarms were off, so its alarms are set now
					if (namazTimeService != null) {
						namazTimeService.alarmChanged();
						namazTimeService.checkAlarms();
					}
				}

				menuOpenCloseSound.setImageResource((spo.getAllAlarmsStatus() ? R.drawable.sound_on : R.drawable.sound_off));
			}
		});

		menuUserMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(A_Main.this);

				View customTitle = LayoutInflater.from(builder.getContext()).inflate(R.layout.simple_dialog_header, null);
				TextView titleText = customTitle.findViewById(R.id.title_text);
				titleText.setText("Kullanıcı İşlemleri");
				TextView messageText = customTitle.findViewById(R.id.message_text);
				messageText.setText("\nBu bölüm ile dilerseniz, Sisteme kullanıcı kaydınızı yaparak uygulamada Veri Yedekleme/Geri Yükleme ve Eklenecek bazı YENİ işlevlere ÜCRETSİZ erişim hakkı kazanabileceksiniz.");
				builder.setCustomTitle(customTitle);

				builder.setItems(new CharSequence[]
								{"Kullanıcı Kayıt", "Kullanıcı Giriş", "Yedek İşlemleri", "Kapat"},
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										// A non-empty userid means a user is signed in.
										// Registering and signing in are refused in that case,
										// while the backup screen requires it.
										if (u.userDefaultRead(A_Main.this, "userid").length()>0)
											u.msgBox(A_Main.this, "Giriş Yapılmış!");
										else
											startActivity(new Intent(A_Main.this, A_KullaniciKayit.class));
										break;
									case 1:
										if (u.userDefaultRead(A_Main.this, "userid").length()>0)
											u.msgBox(A_Main.this, "Giriş Yapılmış!");
										else
											startActivity(new Intent(A_Main.this, A_KullaniciGiris.class));
										break;
									case 2:
										if (u.userDefaultRead(A_Main.this, "userid").length() < 1) {
											u.msgBox(A_Main.this, "\nHATA: Giriş Yapılmamış!\n\n(Bu bölümü kullanabilmeniz için önce kullanıcı girişi yapmalısınız!)");
										} else
											startActivity(new Intent(A_Main.this, A_KullaniciYedekIslemleri.class));
										break;
									case 3:
										Toast.makeText(A_Main.this, "İşlem Yapılmadı!", Toast.LENGTH_SHORT).show();
										break;
								}
							}
						});
				builder.create().show();
			}
		});
		// Sets the initial icon; the click handler above keeps it up to date after that.
		menuOpenCloseSound.setImageResource((spo.getAllAlarmsStatus() ? R.drawable.sound_on : R.drawable.sound_off));

		mImsakIB = findViewById(R.id.mImsakIB);
		mImsakHour = findViewById(R.id.mImsakHour);

		mGunesIB = findViewById(R.id.mGunesIB);
		mGunesHour = findViewById(R.id.mGunesHour);

		mOgleIB = findViewById(R.id.mOgleIB);
		mOgleHour = findViewById(R.id.mOgleHour);

		mIkindiIB = findViewById(R.id.mIkindiIB);
		mIkindiHour = findViewById(R.id.mIkindiHour);

		mAksamIB = findViewById(R.id.mAksamIB);
		mAksamHour = findViewById(R.id.mAksamHour);

		mYatsiIB = findViewById(R.id.mYatsiIB);
		mYatsiHour = findViewById(R.id.mYatsiHour);

		mCounter = findViewById(R.id.mCounter);
		// Draws a black shadow with radius 3, offset one pixel left and one pixel up, behind the
		// counter text.
		mCounter.setShadowLayer(3, -1, -1, Color.BLACK);
		mCounter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(A_Main.this, A_MonthlyTimeList.class));
			}
		});
		loadingBarText = findViewById(R.id.loadingBarText);
		loadingBar = findViewById(R.id.loadingBar);

		openMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCloseMenu();
			}
		});

		nullBackground.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						closeNullBackground();
						closeMenu();
						// Returning true consumes every touch on the overlay, so nothing
						// underneath receives the gesture.
						return true;
					}
				});

		mainCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(A_Main.this);
				builder.setTitle("Şehir İşlem Menüsü");
				builder.setItems(new CharSequence[]
								{"Yeni Şehir EKLE", "Yüklü Sehirlerden SEÇ", "Yüklü Şehir SİL", "Kapat"},
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										addNewCity();
										break;
									case 1: // YUKLU SEHIRLERDEN SEC
										startActivity(new Intent(A_Main.this, A_YukluSehirler.class));
										break;
									case 2: // YUKLU SEHIRLERDEN SIL
										// The key is set before the saved-cities list opens. When
										// this screen starts again, onStart treats whatever value
										// the key then holds as the city to delete, and then
										// clears it.
										u.userDefaultRecord(A_Main.this, "silinecekSehir", "AL");
										startActivity(new Intent(A_Main.this, A_YukluSehirler.class));
										break;
									case 3:
										Toast.makeText(A_Main.this, "İşlem Yapılmadı!", Toast.LENGTH_SHORT).show();
										break;
								}
							}
						});
				builder.create().show();
			}
		});
		menuRefresh.setOnClickListener(new View.OnClickListener() { // refresh icon
			@Override
			public void onClick(View v) {
				// Before any month is stored there is no last day to name.
				Gun lastDay = go.getLastDayOfList();
				new AlertDialog.Builder(A_Main.this)
						.setMessage((lastDay == null ? "" : "Namaz vakitleri " + Utils.getDate(lastDay.date) + " tarihine kadar güncel. ") + "Bugünden itibaren 30 günlük namaz vakitlerini indirmek istiyor musunuz?")
						.setCancelable(false)
						.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (Utils.checkWireless(getBaseContext())) {
									new GetDatesTask(getBaseContext(), A_Main.this).execute();
								} else
									toastIt("İnternet bağlantısı gerekmektedir.");
								dialog.cancel();
							}
						})
						.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
			}
		});

		// No country has been chosen yet. With a connection the picker opens at once. Without one,
		// a dialog offers a retry: Çık, or a retry that still finds no connection, finishes the
		// activity, while a retry that finds a connection only closes the dialog.
		if (spo.getCurrentCountryCode() == -1) {
			if (Utils.checkWireless(getBaseContext())) {
				Intent selectIntent = new Intent(A_Main.this, A_SelectCountry.class);
				startActivityForResult(selectIntent, PICK_CSC_REQUEST);
			} else {
				new AlertDialog.Builder(this)
						.setMessage("Aylık namaz vakitleri indirmek için internet bağlantısı gerekiyor")
						.setCancelable(false)
						.setPositiveButton("Tekrar Dene.", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (!Utils.checkWireless(getBaseContext())) {
									toastIt("Daha sonra tekrar deneyiniz.");
									finish();
								}
								dialog.cancel();
							}
						})
						.setNegativeButton("Çık", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
								dialog.cancel();
							}
						}).show();
			}
		}
		// Started before a region may exist. Ticks change nothing until checkRegionSelected is
		// true and onResume has set showing.
		namazTimeCounter();

		// admob
		mAdView = findViewById(R.id.adView);
		mAdView.setVisibility(View.VISIBLE);
		// The extras bundle passes a maximum content rating of G to the AdMob adapter along with
		// the ad request.
		Bundle extras = new Bundle();
		extras.putString("max_ad_content_rating", "G");
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();
		mAdView.loadAd(adRequest);

		if (go.getLastDayOfList() != null) {
			LG.l(Utils.getDate(go.getLastDayOfList().date));
			// 432000000 ms is 5 × 86 400 000, which is five days. The prompt appears when the last
			// stored day's date is less than that far ahead of now, including when that date has
			// already passed.
			if (go.getLastDayOfList().date.getTime() - System.currentTimeMillis() < 432000000) { //< 5 gün
				new AlertDialog.Builder(this)
						.setMessage("Kayıtlı vakitleriniz 5 günden az kalmıştır. Yeni vakitleri şimdi indirmek istiyor musunuz?")
						.setCancelable(false)
						.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (Utils.checkWireless(getBaseContext())) {
									new GetDatesTask(getBaseContext(), A_Main.this).execute();
								} else
									toastIt("İnternet bağlantısı gerekmektedir.");
								dialog.cancel();
							}
						})
						.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
			}
		}

		// Handles a link extra on the launching intent; onNewIntent does the same for later
		// intents.
		checkIntentExtra(getIntent());
		TextView gununAyetText = findViewById(R.id.gununAyetHadisi);
		gununAyetText.setSelected(true);
		showDailyHads();

		// Read after showDailyHads has filled the view, so the dialog shows the same text that is
		// scrolling. The captured value is fixed for this activity instance, because showDailyHads
		// runs only here.
		final String gununAyetHadisi = gununAyetText.getText().toString();
		gununAyetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(A_Main.this)
						.setMessage(gununAyetHadisi)
						.setTitle("Günün Ayeti/Duası/Sözü")
						.setIcon(R.mipmap.ic_launcher)
						.setCancelable(false)
						.setNegativeButton("Kopyala", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Copies the captured text to the clipboard as plain text under
								// the label Günün Ayet/Hadis/Duası.
								ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("Günün Ayet/Hadis/Duası", gununAyetHadisi);
								clipboard.setPrimaryClip(clip);
								dialog.cancel();
								u.msgBox(A_Main.this, "Kopyalandı, dilediğiniz ekranda 'yapıştır' yaparak kullanabilirsiniz.");
							}
						})
						.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
			}
		});
	}

	/**
	 * Opens the same picker as the first run. Its result lands in onActivityResult, which saves
	 * the new region and downloads its days.
	 */
	public void addNewCity() {
		if (Utils.checkWireless(getBaseContext())) {
			Intent intent = new Intent(A_Main.this, A_SelectCountry.class);
			startActivityForResult(intent, PICK_CSC_REQUEST);
		} else
			toastIt("Bölge seçebilmeniz için internet bağlantınız olmalı.");
	}

	/**
	 * Fills the scrolling text with one random row. randInt 2 picks sozler, 1 picks dualar and 0
	 * picks ayetler, each with equal chance, and ORDER BY RANDOM() LIMIT 1 picks the row. The ayet
	 * column is decrypted with AESCrypt using the literal key; if decryption fails, the stored
	 * text is shown unchanged. An empty table leaves the view empty, and a failure to create the
	 * database is rethrown as an Error.
	 */
	public void showDailyHads() {

		DailyHadsDB dbHelper = new DailyHadsDB(this);

		try {
			dbHelper.createDataBase();
		} catch (IOException ioe) {
			Log.d("myError", ioe.getLocalizedMessage().toString());

			throw new Error("Unable to create database");
		}

		String com;

		// SQLite query methods...

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		int randInt;
		Random rn = new Random();
		randInt = rn.nextInt(3);

		if (randInt == 2)
			com = "SELECT ayet FROM sozler ORDER BY RANDOM() LIMIT 1";
		else if (randInt == 1)
			com = "SELECT ayet FROM dualar ORDER BY RANDOM() LIMIT 1";
		else
			com = "SELECT ayet FROM ayetler ORDER BY RANDOM() LIMIT 1";

		Cursor cur = db.rawQuery(com, null);
		String ayetText = "";

		while (cur.moveToNext()) {
			ayetText = cur.getString(cur.getColumnIndex("ayet"));
			try {
				ayetText = AESCrypt.decrypt("AES_KEY_PLACEHOLDER", ayetText);
			} catch (GeneralSecurityException e) {
				Log.d("myError", e.getLocalizedMessage().toString());
			}

		}

		TextView gununAyetText = findViewById(R.id.gununAyetHadisi);
		gununAyetText.setText(ayetText);

		cur.close();
		db.close();
	}

	public void Hakkinda() {
		u.msgBox(this, "ÖNEMLi NOT:\n===========\n" +
				"Uygulamanın vaktinde UYARI VEREBİLMESİ İÇİN;\n" +
				"Cihazınızın Ayarlar ekranı altından \"Güç\" yada \"Pil Tasarrufu\" nun bu uygulamada YAPILMAMASI için kapatılması,\n\n" +
				"Bazı cihazlarda da \"Korunan Uygulamalar\" (ve \"Bildirimler\") isimli ekranlara giriş yapıp 'Ezan ALARMI'na arka planda çalışması için izin verilmesi gereklidir.\n\n" +
				"Ezan ALARMI Android versiyonu geliştirilmeye devam etmektedir.\n\n" +
				"Kısmetse sonraki sürümlerinde sizin de desteklerinizle, özellikler zenginleştirilerek iOS'daki 'Ezan ALARMI' içerik zenginliği ve kalitesine ulaşılmaya çalışılacaktır.\n\n" +
				"İlgi ve desteğiniz için teşekkür ederiz.\n\n" +
				"Android programlama:\nwww.dev-site.example");
	}

	/**
	 * Passes the date line's current text as index. That text holds a date only after
	 * refreshLayouts has run; before that, the layout's own text is sent.
	 */
	public void showCalendar(String typeParam) {

		Intent nextScreen = new Intent(this, A_CalendarDetail.class);
		Bundle bun = new Bundle();
		bun.putString("index", mainDate.getText().toString()); // dd/mm/yyyy
		bun.putString("title", typeParam);
		nextScreen.putExtras(bun);
		startActivity(nextScreen);

	}

	/**
	 * Returns the note shown under the times. On 9 Zi'l-Hicce or 30 Ramazan it returns tomorrow's
	 * Eid prayer time, and on 10 Zi'l-Hicce or 1 Sevval it returns today's, both computed as
	 * sunrise plus 40 minutes. Otherwise it returns the first holy day at least one whole day
	 * away, or an empty string if none is. It must run after mainHicri is set, and it may show the
	 * Ramadan tip once as a side effect.
	 */
	public String findSpecialDay() {

		String result = "";

		String[] spDays = dini_gunler.split(",");
		for (int c = 0; c < spDays.length; c++) {
			String[] spData = spDays[c].split("-");

			long dateDif = dateDiffTo(spData[1]);

			// The leading space makes ' 9 Zi'l-Hicce' and ' 1 Sevval' match only at the start of
			// the text, not inside 19 Zi'l-Hicce, 11 Sevval or 21 Sevval.
			String hicriText = " " + mainHicri.getText().toString();

			// These Hijri checks do not depend on the current entry, so they decide the result on
			// the first pass of the loop.
			if (hicriText.contains(" 9 Zi'l-Hicce") || hicriText.contains("30 Ramazan")) {
				Gun nextDay = go.getNextDay();
				result = "(YARIN Bayram Namazı : ~ " + (nextDay != null ? bayramNamaziCalc(nextDay.gunes.date) : "") + ")";
				break;
			}

			if (hicriText.contains("10 Zi'l-Hicce") || hicriText.contains(" 1 Sevval")) {
				Gun currentDay = go.getCurrentDay();
				result = "(BAYRAM Namazı Saati : ~ " + (currentDay != null ? bayramNamaziCalc(currentDay.gunes.date) : "") + ")";
				break;
			}

			// Worked case: at 10/01/2024 08:00, the entry 11/01/2024 is 39 h 59 min away, which
			// truncates to 1, so the text reads (Yarın REGAİB KANDİLİ). An entry for today gives 0
			// and past entries give negative values, so both are skipped.
			if (dateDif > 0) {
				spDayName = spData[0];
				result = "(" + String.valueOf(dateDif) + " gün sonra " + spDayName + ")";
				result = result.replace("(1 gün sonra", "(Yarın");
				break;
			}
		}

		// RamazanWarning is recorded after the first showing, so the tip appears only once. This
		// check runs on every call, including every non-kerahat counter tick.
		if ((" " + mainHicri.getText().toString()).contains("Ramazan")) {

			if (u.userDefaultRead(this, "RamazanWarning").equals("")) {
				u.msgBox(this, "Dilerseniz Ramazan IFTAR SAYACI'nı 'Ezan ALARMI > Ayarlar' ekranından AÇIP / Kapatabilirsiniz.\nBu şekilde SAHUR alarmlarınız da otomatik olarak kurulacaktır.");
				u.userDefaultRecord(this, "RamazanWarning", "OK");
			}
		}

		return result;
	}

	/**
	 * Returns the time 40 minutes after the given instant as HH:mm; for example, 06:35 gives
	 * 07:15. A null date gives an empty string.
	 */
	public String bayramNamaziCalc(Date date) {

		String hour = "";
		DateFormat sdf = new SimpleDateFormat("HH:mm");

		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.MINUTE, 40);
			hour = sdf.format(cal.getTime());
		}

		return hour;
	}

	/**
	 * Counts whole days from now to 23:59 of the given dd/MM/yyyy day. Long division truncates
	 * toward zero, so anything under 24 hours ahead, and anything up to a day in the past, gives
	 * 0.
	 */
	public long dateDiffTo(String tDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		Date endDate = null;
		try {
			endDate = sdf.parse(tDate + " 23:59");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cEndDate = Calendar.getInstance();
		cEndDate.setTime(endDate);

		Calendar cNow = Calendar.getInstance();
		return (cEndDate.getTimeInMillis() - cNow.getTimeInMillis()) / (1000 * 60 * 60 * 24);
	}

	/**
	 * Like dateDiffTo, but measured to midnight at the start of the given day. At 08:00 today,
	 * tomorrow's date is 16 hours away, which truncates to 0.
	 */
	public long dateDiffTo2(String tDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		Date endDate = null;
		try {
			endDate = sdf.parse(tDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cEndDate = Calendar.getInstance();
		cEndDate.setTime(endDate);

		Calendar cNow = Calendar.getInstance();
		return (cEndDate.getTimeInMillis() - cNow.getTimeInMillis()) / (1000 * 60 * 60 * 24);
	}

	/**
	 * setIntent keeps getIntent in step with the newest intent before that intent's link extra is
	 * handled.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		setIntent(newIntent);
		checkIntentExtra(newIntent);
	}

	/**
	 * Opens the data extra, when it is present and non-empty, as a VIEW intent for a browsable
	 * handler. Clearing the component and selector means only the URI and the category choose
	 * which app receives it.
	 */
	public void checkIntentExtra(Intent intent) {
		String message = intent.getStringExtra("data");
		if (message != null && !message.isEmpty()) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
			myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			myIntent.setComponent(null);
			myIntent.setSelector(null);
			startActivity(myIntent);
		}
	}

	/**
	 * Schedules itself again every 1000 ms on the main thread, whether or not the screen is
	 * showing, until onDestroy. Each call to this method starts a separate chain, so it should be
	 * called only once.
	 */
	public void namazTimeCounter() {

		counterHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Nothing is drawn until a region exists and the screen has been resumed; the
				// chain still schedules the next tick at the end either way.
				if (go.checkRegionSelected() && showing) {
					// Namaz objects are compared by reference. A new instance from GunOperator
					// counts as a change, and the text "Namaz Zamanı" is shown for that tick
					// (not on the first tick), in place of the counter.
					boolean namazZamani = false;
					if (nearestNamaz == null || nearestNamaz != go.getNearestNamaz()) {
						if (nearestNamaz != go.getNearestNamaz())
							mCounter.setText("Namaz Zamanı");
						namazZamani = nearestNamaz != null;
						nearestNamaz = go.getNearestNamaz();
					}

					if (nearestNamaz != null && !namazZamani) {

						// Computed from the wall clock on every tick, so a late or skipped tick
						// does not make the counter drift.
						remainTime = nearestNamaz.date.getTime() - System.currentTimeMillis();


						if (mCounter != null) {
							// Example: a remainTime of 3 725 000 ms gives 1 hour, 62 % 60 = 2
							// minutes and 3725 % 60 = 5 seconds, shown as 1:02:05.
							mCounter.setText(f1.format(TimeUnit.MILLISECONDS.toHours(remainTime)) + ":" +
									f.format(TimeUnit.MILLISECONDS.toMinutes(remainTime) % 60) + ":" +
									f.format(TimeUnit.MILLISECONDS.toSeconds(remainTime) % 60));

							// The first tick after onStart has armed timeText captures the freshly
							// drawn counter and starts the spoken announcement from it.
							if (timeText.equals("none")) {
								timeText = mCounter.getText().toString();
								speak();
							}

							// This is negative once sunrise has passed. toMinutes truncates toward
							// zero, so 30 minutes after sunrise gives -30, which is greater than
							// -45 and flags kerahat while Öğle is the next prayer.
							long gunesDiff = go.getGunesNamaz().date.getTime() - System.currentTimeMillis();
							boolean kerahat = false;
							if (nearestNamaz.type == Utils.OGLE && TimeUnit.MILLISECONDS.toMinutes(gunesDiff)>-45) {// gunes dogali 45 dk olmadiysa
								kerahat = true;
							}
							// Also flags kerahat in the last 45 whole minutes before Öğle; for
							// example, 45 min 59 s remaining gives 45, which is less than 46.
							if (nearestNamaz.type == Utils.OGLE && TimeUnit.MILLISECONDS.toMinutes(remainTime)<46) {// ogleye 46 dk dan az kaldiysa
								kerahat = true;
							}
							// Same 46-minute window, applied before Akşam.
							if (nearestNamaz.type == Utils.AKSAM && TimeUnit.MILLISECONDS.toMinutes(remainTime)<46)
								kerahat = true;
							TextView enYakinDiniGun = findViewById(R.id.enYakinDiniGun);
							if (kerahat) {
								enYakinDiniGun.setText("KERAHAT VAKTİ");
								enYakinDiniGun.setTextColor(Color.RED);
							} else {
								// findSpecialDay runs on every non-kerahat tick, so the line
								// follows date changes without a full refresh.
								enYakinDiniGun.setText(findSpecialDay());
								enYakinDiniGun.setTextColor(Color.GRAY);
							}

							// When iftarsStatus is Açık, the counter shows two parts: the prayer
							// countdown in orange and the time to Akşam in red, or 0:00:00 once
							// Akşam has passed.
							if (u.userDefaultRead(A_Main.this, "iftarsStatus").equals("Açık")) {
								long iftarDiff = go.getAksamNamaz().date.getTime() - System.currentTimeMillis();

								((TextView) findViewById(R.id.mCounterLbl)).setText("Ezan'a Kalan Süre / İftar'a Kalan Süre");

								if (iftarDiff > 0)
									mCounter.setText(Html.fromHtml("<font color='orange'>" + mCounter.getText().toString() + "</font>   <font color='red'>" + f1.format(TimeUnit.MILLISECONDS.toHours(iftarDiff)) + ":" +
											f.format(TimeUnit.MILLISECONDS.toMinutes(iftarDiff) % 60) + ":" +
											f.format(TimeUnit.MILLISECONDS.toSeconds(iftarDiff) % 60) + "</font>"));
								else
									mCounter.setText(Html.fromHtml("<font color='orange'>" + mCounter.getText().toString() + "</font>   <font color='red'>" + "0:00:00" + "</font>"));
							} else
								((TextView) findViewById(R.id.mCounterLbl)).setText("Ezan'a Kalan Süre");
						}
					}
				}
				namazTimeCounter();
			}
		}, 1000);
	}

	/**
	 * Toggles the menu. closeMenu starts the close animation and returns true if the menu was
	 * visible; only when it returns false does the open animation start.
	 */
	public void openCloseMenu() {
		if (!closeMenu()) {
			shelfMenu.startAnimation(menuOpenAnimation);
		}
	}

	/**
	 * Visibility serves as the open/closed flag: the open animation sets VISIBLE when it starts,
	 * and the close animation sets GONE when it ends.
	 */
	public boolean closeMenu() {
		if (shelfMenu.getVisibility() == View.VISIBLE) {
			shelfMenu.startAnimation(menuCloseAnimation);
			closeNullBackground();
			return true;
		}
		return false;
	}

	public void closeNullBackground() {

		nullBackground.setVisibility(View.GONE);
	}

	public void openNullBackground() {

		nullBackground.setVisibility(View.VISIBLE);
	}

	/**
	 * Saves the picked country, state and city with their names, then downloads days for those
	 * ids. A cancelled pick only shows a toast and keeps the old region, and any missing id extra
	 * arrives as -1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PICK_CSC_REQUEST) {
			if (resultCode == RESULT_OK) {

				spo.setCurrentCountryCode(data.getIntExtra("countryId", -1));
				spo.setCurrentCountryName(data.getStringExtra("countryName"));
				spo.setCurrentStateCode(data.getIntExtra("stateId", -1));
				spo.setCurrentStateName(data.getStringExtra("stateName"));
				spo.setCurrentCityCode(data.getIntExtra("cityId", -1));
				spo.setCurrentCityName(data.getStringExtra("cityName"));

				new GetDatesTask(data.getIntExtra("countryId", -1), data.getIntExtra("stateId", -1), data.getIntExtra("cityId", -1), getBaseContext(), this).execute();
			} else {
				toastIt("Seçim tamamlanmadı.");
			}
		}
	}

	public void toastIt(String message) {

		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Redraws the current day from GunOperator: the dates, the city, the six prayer times, the
	 * holy day line, a sanity check and the highlight of the current prayer. Without a region it
	 * does nothing; with a region but no current day it asks the user to download times.
	 */
	public void refreshLayouts() {

		if (go.checkRegionSelected()) {
			Log.d("4419", "refreshLayouts GİRDİ");
			Gun currentDay = go.getCurrentDay();
			if (currentDay != null) {
				Log.d("4419", "refreshLayouts GİRDİ2");

				mainDate.setText(Utils.getDate(currentDay.date));
				mainCity.setText(spo.getCurrentCityName());
				// miladiToHicri splits on '/' and reads day, month and year in that order, so
				// Utils.getDate must keep that format.
				mainHicri.setText(miladiToHicri(mainDate.getText().toString()));
				TextView enYakinDiniGun = findViewById(R.id.enYakinDiniGun);
				// findSpecialDay reads mainHicri, so it has to run after the line above.
				enYakinDiniGun.setText(findSpecialDay());

				mImsakHour.setText(Utils.getTimeFromDate(currentDay.imsak.date));
				mGunesHour.setText(Utils.getTimeFromDate(currentDay.gunes.date));
				mOgleHour.setText(Utils.getTimeFromDate(currentDay.ogle.date));
				mIkindiHour.setText(Utils.getTimeFromDate(currentDay.ikindi.date));
				mAksamHour.setText(Utils.getTimeFromDate(currentDay.aksam.date));
				mYatsiHour.setText(Utils.getTimeFromDate(currentDay.yatsi.date));

				// A negative gap means İkindi is stored earlier than Güneş, and in that case the
				// dialog offers a fresh download.
				long diff = go.getIkindiNamaz().date.getTime() - go.getGunesNamaz().date.getTime();

				if (diff < 0) {
					new AlertDialog.Builder(this)
							.setMessage("Uygulamadaki vakitlerde sorun tesbit edildi, tekrar indirilecek onaylıyor musunuz?")
							.setCancelable(false)
							.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (Utils.checkWireless(getBaseContext())) {
										new GetDatesTask(getBaseContext(), A_Main.this).execute();
									} else
										toastIt("İnternet bağlantısı gerekmektedir.");
									dialog.cancel();
								}
							})
							.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).show();
				}

				// The image and time of the current prayer are highlighted. A type outside the six
				// passes -1, which matches no image and turns all of them off.
				Namaz currentNamaz = go.getCurrentNamaz();
				if (currentNamaz != null) {
					if (currentNamaz.type == Utils.IMSAK) {
						setImages(R.id.mImsakIB);

					} else if (currentNamaz.type == Utils.GUNES) {
						setImages(R.id.mGunesIB);

					} else if (currentNamaz.type == Utils.OGLE) {
						setImages(R.id.mOgleIB);

					} else if (currentNamaz.type == Utils.IKINDI) {
						setImages(R.id.mIkindiIB);

					} else if (currentNamaz.type == Utils.AKSAM) {
						setImages(R.id.mAksamIB);

					} else if (currentNamaz.type == Utils.YATSI) {
						setImages(R.id.mYatsiIB);

						// Between midnight and İmsak the current prayer is the previous day's
						// Yatsı. Its time is then shown in place of today's.
						if (!DateUtils.isSameDay(currentNamaz.date, currentDay.yatsi.date))
							mYatsiHour.setText(Utils.getTimeFromDate(currentNamaz.date));
					} else
						setImages(-1); // tum gorselleri off eder
				}
			} else
				toastIt("Lütfen vakitleri indirin!");
		}
	}

	/**
	 * Applies the theme and the highlight in one pass. The four arrays are parallel by index, so
	 * the image, time and label at index i belong to the same prayer; reordering one array breaks
	 * that pairing. The selected prayer gets the on image and bold green text, and the others get
	 * off_grey and the theme's text colour. koyuTema Açık means a black background with white
	 * text; any other value gives the light background with black text.
	 */
	public void setImages(int curImg) {

		RelativeLayout mainL = findViewById(R.id.mainL);
		mainL.setBackgroundColor(Color.parseColor(u.userDefaultRead(this, "koyuTema").equals("Açık") ? "#000000" : "#f5f6f8"));

		String fontColor = "#000000";
		if (u.userDefaultRead(this, "koyuTema").equals("Açık"))
			fontColor = "#ffffff";

		final int[] imgs = {R.id.mImsakIB, R.id.mGunesIB, R.id.mOgleIB, R.id.mIkindiIB, R.id.mAksamIB, R.id.mYatsiIB};
		final int[] txts = {R.id.mImsakHour, R.id.mGunesHour, R.id.mOgleHour, R.id.mIkindiHour, R.id.mAksamHour, R.id.mYatsiHour};
		final int[] txts2 = {R.id.mImsakTxt, R.id.mGunesTxt, R.id.mOgleTxt, R.id.mIkindiTxt, R.id.mAksamTxt, R.id.mYatsiTxt};
		// These views are only recoloured, never highlighted. Six entries keep this array the same
		// length as the loop, which is why gununAyetHadisi appears twice.
		final int[] titles = {R.id.mainCity, R.id.mainDate, R.id.mainHicri, R.id.mCounterLbl, R.id.gununAyetHadisi, R.id.gununAyetHadisi};

		for (int count = 0; count < imgs.length; count++) {

			if (curImg == imgs[count]) {
				ImageView imgV = findViewById(imgs[count]);
				imgV.setImageResource(R.drawable.on);

				TextView txtV = findViewById(txts[count]);
				txtV.setTextColor(Color.parseColor("#04B404"));
				TextView txtV2 = findViewById(txts2[count]);
				txtV2.setTextColor(Color.parseColor("#04B404"));

				txtV.setTypeface(null, Typeface.BOLD);
				txtV2.setTypeface(null, Typeface.BOLD);
			} else {
				ImageView imgV = findViewById(imgs[count]);
				imgV.setImageResource(R.drawable.off_grey);

				TextView txtV = findViewById(txts[count]);
				txtV.setTextColor(Color.parseColor(fontColor));
				TextView txtV2 = findViewById(txts2[count]);
				txtV2.setTextColor(Color.parseColor(fontColor));

				txtV.setTypeface(null, Typeface.NORMAL);
				txtV2.setTypeface(null, Typeface.NORMAL);
			}
			TextView txtV3 = findViewById(titles[count]);
			txtV3.setTextColor(Color.parseColor(fontColor));
			txtV3.setTypeface(null, u.userDefaultRead(this, "koyuTema").equals("Açık") ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/**
	 * Static, so it needs only a context. It replaces the current country's and city's rows in the
	 * vakit table with the month held by SharedPref: it deletes first and then inserts one row per
	 * day, so repeating a download leaves no duplicates. Dates are written as dd.MM.yyyy and times
	 * as HH:mm, the text that loadCityFromSQL later parses back. The state code goes into sehirid
	 * and the city code into semtid, the same mapping loadCityFromSQL reverses.
	 */
	public static void addGunToSQL(Context context) {

		SharedPref spo = new SharedPref(context);
		vakitlerDB vakitlerDB = new vakitlerDB(context);
		try {
			vakitlerDB.createDataBase();
		} catch (IOException ioe) {
			Log.d("myError", ioe.getLocalizedMessage().toString());
			throw new Error("Unable to create database");
		}

		SQLiteDatabase db = vakitlerDB.getReadableDatabase();

		// Matches on the country and city names, the same pair the inserts below write.
		db.execSQL("DELETE FROM vakit WHERE ulke=? AND sehir=?",
				new Object[]{spo.getCurrentCountryName(), spo.getCurrentCityName()}); // AYNI ULKE SEHIRI SIL

		ArrayList<Gun> days = spo.getMonthlyDate(); // bir aylik duzenleme (sil ekle)
		SimpleDateFormat sdfm = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
		for (int count = 0; count < days.size(); count++) {


			db.execSQL("INSERT INTO vakit (ulke,sehir,tarih,imsak,gunes,ogle,ikindi,aksam,yatsi,ulkeid,sehirid,semtid)  VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
					spo.getCurrentCountryName(),
					spo.getCurrentCityName(),
					sdfm.format(days.get(count).date),
					sdfs.format(days.get(count).imsak.date),
					sdfs.format(days.get(count).gunes.date),
					sdfs.format(days.get(count).ogle.date),
					sdfs.format(days.get(count).ikindi.date),
					sdfs.format(days.get(count).aksam.date),
					sdfs.format(days.get(count).yatsi.date),
					String.valueOf(spo.getCurrentCountryCode()),
					String.valueOf(spo.getCurrentStateCode()),
					String.valueOf(spo.getCurrentCityCode())});
		}
		db.close();
	}


	/**
	 * Shows the loading bar while GetDatesTask runs; TaskEnd hides it.
	 */
	@Override
	public void TaskStarted() {

		loadingBar.setVisibility(View.VISIBLE);
		loadingBarText.setText("Aylık vakitler indiriliyor...");
	}

	/**
	 * On success the days are saved to the vakit table and the layout is redrawn, and then the
	 * service recomputes its alarms if it is bound. The series of notices and permission prompts
	 * that follows is gated by getShowAlert and closed by closeShowAlert at its end, so it appears
	 * after only one successful download.
	 */
	@Override
	public void TaskEnd(boolean success) {

		loadingBar.setVisibility(View.GONE);
		if (success) {
			toastIt("İndirme başarı ile tamamlandı.");
			addGunToSQL(this);
			refreshLayouts();
			if (namazTimeService != null) {
				namazTimeService.alarmChanged();
				namazTimeService.checkAlarms();
			}
			if (spo.getShowAlert()) {
				// Recorded here; onCreate reads this value to choose the full-screen notification
				// default.
				if (u.userDefaultRead(this, "first").length() < 1)
					u.userDefaultRecord(this, "first", "OK");
				u.msgBox(this, "1 aylık vakitleriniz indirildi,\nUyarı Tipi; vaktinde 'Ezan' ve 15 dakika önce 'İnsan Sesi' olarak alarmlarınız kuruldu.\n\n" +
						"İsterseniz sol üstteki menü tuşu ile ulaşacağınız Ayarlar ekranından değişiklik yapabilirsiniz.\n\n" +
						"Uygulama hakkındaki istek ve şikayetleriniz için; 'mail@dev-site.example' adresine yazabilirsiniz.");
				if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
					u.msgBox(this, "ÇOK ÖNEMLi > XiAOMi'lerde SORUN YAŞARSANIZ;\n" +
							"----------------------------------------------------------\n" +
							"Cihazınızın 'Ayarlar / Ugulamaları YÖNET / Ezan ALARMI' ekranından;\n" +
							"----------------------------------------------------------\n" +
							"- Otomatik Başlangıç 'AÇIK' konumda olmalı,\n\n" +
							"- Pil Tasarrufu bölümünde 'Kısıtlama Yok' seçilmeli,\n\n" +
							"- Değer izinler bölümünde; 'Kilitli Ekranda Görüntüle' izini verilmiş olmalı,\n\n" +
							"- Bildirimler bölümünde 'Seslere İzin ver' Açık olmalıdır.\n\nKONTROL EDİNİZ!\n\nDetaylı yardım için; www.app-help.example");
				}
				final String packageName = getPackageName();
				// Battery optimisation exemptions exist from Android M on. The request screen
				// opens only if the app is not already exempt, and any failure to open it becomes
				// a toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					if (!pm.isIgnoringBatteryOptimizations(packageName)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("Bir SONRAKİ EKRANDA sizden 'Ezan uyarıları'nın DOĞRU verilebilmesi için İZİN İSTENECEKTİR.\n\nLütfen PİL TASARRUFU için KISITLAMA YOK seçiniz.")
								.setCancelable(false)
								.setTitle("LÜTFEN OKUYUN / ÖNEMLİ !")
								.setPositiveButton("DEVAM", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										try {
											Intent intent = new Intent();
											intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
											intent.setData(Uri.parse("package:" + packageName));
											startActivity(intent);
										} catch (Exception e) {
											Toast.makeText(A_Main.this, "Cihazınızda pil optimizasyon İZİN ayarı yapılamadı. Uyarılar vaktinde verilmeyebilir veya hiç çalışmayabilir!", Toast.LENGTH_LONG).show();
										}
									}
								});
						builder.show();
					}
				} else {
					u.msgBox(this, "ÖNEMLi NOT:\n===========\n" +
							"Uygulamanın vaktinde UYARI VEREBİLMESİ İÇİN;\n" +
							"Cihazınızın Ayarlar ekranı altından \"Güç\" yada \"Pil Tasarrufu\" nun bu uygulamada YAPILMAMASI için kapatılması,\n\n" +
							"Bazı cihazlarda da \"Korunan Uygulamalar\" (ve \"Bildirimler\") isimli ekranlara giriş yapıp 'Ezan ALARMI'na arka planda çalışması için izin verilmesi gereklidir.");
				}
				// The manufacturer-specific settings screens are opened by explicit component
				// name. When that activity is not present, starting it throws, and the catch shows
				// a toast explaining how to reach the setting by hand.
				if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Bir SONRAKİ EKRANDA sizden 'Ezan uyarıları'nın DOĞRU verilebilmesi için İZİN İSTENECEKTİR. Lütfen 'Ezan ALARMI' uygulamasını listeden bulup İZİN VERİN, aksi halde uyarılar sistem tarafından ENGELLENİR ve UYGULAMA doğru ÇALIŞAMAZ!")
							.setCancelable(false)
							.setTitle("LÜTFEN OKUYUN / ÖNEMLİ !")
							.setPositiveButton("DEVAM", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									try {
										Intent intent = new Intent();
										intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
										startActivity(intent);
									} catch (Exception e) {
										Toast.makeText(A_Main.this, "Cihazınızda 'Ayarlar > KORUNAN UYGULAMALAR' ekranından 'Ezan ALARMI' için izin vermelisiniz, aksi halde uyarılar vaktinde verilmeyebilir veya hiç çalışmayabilir!", Toast.LENGTH_LONG).show();
									}
								}
							});
					builder.show();
				}
				if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Bir SONRAKİ EKRANDA sizden 'Ezan uyarıları'nın DOĞRU verilebilmesi için İZİN İSTENECEKTİR. Lütfen 'Ezan ALARMI' uygulamasını listeden bulup izin verin, aksi halde uyarılar sistem tarafından ENGELLENİR ve UYGULAMA doğru ÇALIŞAMAZ!")
							.setCancelable(false)
							.setTitle("LÜTFEN OKUYUN / ÖNEMLİ !")
							.setPositiveButton("DEVAM", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									try {
										Intent intent = new Intent();
										intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
										startActivity(intent);
									} catch (Exception e) {
										Toast.makeText(A_Main.this, "Cihazınızda 'Settings > AutoStartManagement' ekranından 'Ezan ALARMI' için izin vermelisiniz, aksi halde uyarılar vaktinde verilmeyebilir veya hiç çalışmayabilir!", Toast.LENGTH_LONG).show();
									}
								}
							});
					builder.show();
				}
				// Called only after all the prompts, so a failed download, which takes the else
				// branch, leaves them pending for the next success.
				spo.closeShowAlert();
			}
		} else
			toastIt("Namaz vakitleri indirilemedi daha sonra tekrar deneyiniz.");
	}

	/**
	 * Converts a d/m/yyyy Gregorian date string to a Hijri "day month year" string. It computes
	 * the Julian day number, then the tabular Islamic date through 30-year cycles, then applies
	 * per-year corrections for 2016 to 2024. Worked case 11/03/2024: Julian day 2460381, shifted
	 * count 522573, cycle 49, remainder 2008, year in cycle 5, day count 266, month 9, day 1, year
	 * 1445. The block-year step adds one to give 2 Ramazan, and the 2024 Ramazan rule takes it
	 * back, giving 1 Ramazan 1445.
	 */
	public String miladiToHicri(String date) { // "28/11/2015"
		double julianDay;
		double[] tear = new double[6];
		double[] date1 = new double[3];
		double[] hicriDate = new double[3];
		int j;

		// Integer.valueOf throws on a part that is not a number, and a string with fewer than
		// three parts fails on the array access.
		String[] arDate = date.split("/");

		date1[0] = Integer.valueOf(arDate[0]);
		date1[1] = Integer.valueOf(arDate[1]);
		date1[2] = Integer.valueOf(arDate[2]);

		// Index 0 is unused because months run from 1 to 12. Index 13 repeats Muharrem so that a
		// rollover from Zi'l-Hicce to month 13 still prints a name.
		String[] monthsSP = {"", "Muharrem", "Safer", "Rebiü'l-Evvel", "Rebiü'l-Ahir", "Cemaziye'l-Evvel", "Cemaziye'l-Ahir", "Recep", "Saban", "Ramazan", "Sevval", "Zi'l-ka'de", "Zi'l-Hicce", "Muharrem"};

		// Dates after 14 October 1582 use the Gregorian formula; earlier dates use the
		// Julian-calendar formula.
		if ((date1[2] > 1582) || ((date1[2] == 1582) && (date1[1] > 10)) || ((date1[2] == 1582) && (date1[1] == 10) && (date1[0] > 14))) // after NewJulianDate
		{
			// For 11/03/2024, (m-14)/12 truncates to 0, giving 2492466 + 30 - 51 + 11 - 32075 =
			// 2460381.
			julianDay = intPart((1461 * (date1[2] + 4800 + intPart((date1[1] - 14) / 12.0))) / 4.0) +
					intPart((367 * (date1[1] - 2 - 12 * (intPart((date1[1] - 14) / 12.0)))) / 12.0) -
					intPart(3 * (intPart((date1[2] + 4900 + intPart((date1[1] - 14) / 12.0)) / 100.0)) / 4.0) +
					date1[0] - 32075;
		} else // before NewJulianDate
		{
			julianDay = 367 * date1[2] - intPart(7 * (date1[2] + 5001 + intPart((date1[1] - 9) / 7.0)) / 4.0) +
					intPart((275 * date1[1]) / 9.0) + date1[0] + 1729777;
		}
		// Moves the day count from the Julian day epoch to the Hijri epoch, plus one 30-year
		// cycle, so the cycle index below stays positive. Years without a correction block read
		// the next day's arithmetic date: the same one-day lead, carried over month ends.
		boolean noYearBlock = date1[2] < 2016 || date1[2] > 2024;
		julianDay = julianDay - 1948440 + 10632 + (noYearBlock ? 1 : 0);
		// Finds which 30-year cycle the day falls in; one cycle of the tabular calendar is 10631
		// days.
		j = (int) intPart((julianDay - 1) / 10631.0);
		// Leaves the day within the cycle, plus 354, which is the input the year formula below
		// expects; in the worked case 522573 - 520919 + 354 = 2008.
		julianDay = julianDay - 10631 * j + 354;
		// Year within the cycle, from the closed-form pattern of leap years. For 2008 the first
		// product is 1 × 5 and the second is 0, giving 5.
		tear[0] = (intPart((10985 - julianDay) / 5316.0)) * (intPart((50 * julianDay) / 17719.0)) +
				(intPart(julianDay / 5670.0)) * (intPart((43 * julianDay) / 15238.0));
		// Removes the days of the earlier years in the cycle and adds 29: 2008 - 1 × 1771 + 29 =
		// 266.
		julianDay = julianDay - (intPart((30 - tear[0]) / 15.0)) * (intPart((17719 * tear[0]) / 50.0)) -
				(intPart(tear[0] / 16.0)) * (intPart((15238 * tear[0]) / 43.0)) + 29;
		// Month from the average month length of 709/24 days: 24 × 266 / 709 truncates to 9, and
		// the day is then 266 - 265 = 1.
		hicriDate[1] = intPart((24 * julianDay) / 709.0);
		hicriDate[0] = julianDay - intPart((709 * hicriDate[1]) / 24.0);
		// Thirty years per cycle plus the year in the cycle, minus the cycle added at the start:
		// 30 × 49 + 5 - 30 = 1445.
		hicriDate[2] = 30 * j + tear[0] - 30;
		// In years that have correction blocks, the one-day lead is added to the day here rather
		// than to the day count, so it does not carry over month ends; the check below folds the
		// resulting day 31 into the next month.
		hicriDate[0] = hicriDate[0] + (noYearBlock ? 0 : 1);

		// Day 31 becomes day 1 of the next month. From Zi'l-Hicce that next month is 13, which
		// monthsSP names Muharrem, and the year does not change.
		if (hicriDate[0] > 30) {
			hicriDate[0] = 1;
			hicriDate[1] = hicriDate[1] + 1;
		}
		// Each year block tests the month name in a fixed order, shifting single months by a day
		// and folding dates over month ends. When one test folds a date into the next month, later
		// tests in the same block still see that new month. In 2016, 30 Saban becomes 1 Ramazan,
		// so the later Ramazan-30 test no longer matches.
		if (date1[2] == 2016) {

			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Saban") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval")) { // 1 gun ileri
				hicriDate[0] = hicriDate[0] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval") && hicriDate[0] == 31) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Ramazan") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-Hicce") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = 1;
				hicriDate[2] = hicriDate[2] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Evvel")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
		}
		// 2017 moves Cemaziye'l-Evvel, Cemaziye'l-Ahir, Recep and Ramazan back a day. 1
		// Cemaziye'l-Ahir becomes 30 Cemaziye'l-Evvel instead of day 0, and the final else-if
		// chain applies at most one of its branches.
		if (date1[2] == 2017) {
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir") && hicriDate[0] == 1) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			} else if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Recep")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			} else if (monthsSP[(int) hicriDate[1]].equals("Ramazan")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			} else if (monthsSP[(int) hicriDate[1]].equals("Sevval") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			} else if (monthsSP[(int) hicriDate[1]].equals("Zi'l-Hicce") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = 1;
				hicriDate[2] = hicriDate[2] + 1;
			} else if (monthsSP[(int) hicriDate[1]].equals("Safer") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
		}
		// 2018 moves Recep back two days and several other months back one, moves Safer forward
		// one, and turns day 0 into the last day of the previous month wherever a test for that
		// exists. Rebiü'l-Ahir gains a day in December.
		if (date1[2] == 2018) {
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir") && hicriDate[0] == 1) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			} else if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Recep")) { // 2 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Recep") && hicriDate[0] == 0) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Saban")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Saban") && hicriDate[0] == 0) {
				hicriDate[0] = 29;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Ramazan")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval") && hicriDate[0] == 0) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-ka'de")) { // 1 gun geri al
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Safer")) { // 1 gun ileri
				hicriDate[0] = hicriDate[0] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Muharrem") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			} else if (monthsSP[(int) hicriDate[1]].equals("Safer") && hicriDate[0] == 31) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			} else {
				if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir") && date1[1] == 12) {
					hicriDate[0] = hicriDate[0] + 1;
				}
				if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Evvel") && hicriDate[0] == 30) {
					hicriDate[0] = 1;
					hicriDate[1] = hicriDate[1] + 1;
				}
			}
			// As in 2021 and 2024: folding day 31 of Zi'l-Hicce leaves 1 Muharrem in the old year.
			if (monthsSP[(int) hicriDate[1]].equals("Muharrem") && hicriDate[0] == 1) {
				hicriDate[2] = hicriDate[2] + 1;
			}
		}
		// 2019 moves Rebiü'l-Ahir forward a day, folding day 31 into the next month, and then back
		// a day in November and December. In those two months the day ends where it started,
		// unless the fold has already moved it on.
		if (date1[2] == 2019) {
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir")) { // zorunlu 1 gun ekliyoruz
				hicriDate[0] = hicriDate[0] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir") && hicriDate[0] == 31) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Recep")) { // zorunlu 1 gun geri aldik
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Ramazan")) { // zorunlu 1 gun geri aldik
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-ka'de")) { // zorunlu 1 gun geri aldik
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-Hicce") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = 1;
				hicriDate[2] = hicriDate[2] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir") && (date1[1] == 11 || date1[1] == 12)) { // kasim ve aralik icin 1 gun geri
				hicriDate[0] = hicriDate[0] - 1;
			}
		}
		// 2020 moves most months back a day; day 0 of Sevval or Zi'l-Hicce becomes day 30 of the
		// month before, and Cemaziye'l-Evvel is shifted only in December.
		if (date1[2] == 2020) {
			if (monthsSP[(int) hicriDate[1]].equals("Recep")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Ramazan")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval") && hicriDate[0] == 0) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-ka'de")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-Hicce")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-Hicce") && hicriDate[0] == 0) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Muharrem")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Evvel")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel") && date1[1] == 12) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
		}
		// 2021 turns 1 Sevval and 1 Zi'l-Hicce into day 30 of the month before. Those earlier
		// months' own shifts have already been tested at that point, so the moved date keeps day
		// 30.
		if (date1[2] == 2021) {
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Recep")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Ramazan")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval") && hicriDate[0] == 1) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-ka'de")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-Hicce") && hicriDate[0] == 1) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-Hicce")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Muharrem") && hicriDate[0] == 1) {
				hicriDate[2] = hicriDate[2] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Safer") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel") && date1[1] == 12) { // zorunlu 1 gun ileri
				hicriDate[0] = hicriDate[0] + 1;
			}

			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
		}
		// 2022 first folds day 30 of Cemaziye'l-Ahir, Saban and Sevval into the next month, then
		// moves four later months back a day. 1 Rebiü'l-Ahir becomes 30 Rebiü'l-Evvel after that
		// month's own shift has already been tested.
		if (date1[2] == 2022) {
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Saban") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Sevval") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}


			if (monthsSP[(int) hicriDate[1]].equals("Muharrem")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Evvel")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir") && hicriDate[0] == 1) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
		}
		// 2023 moves seven months back a day. 1 Rebiü'l-Ahir and 1 Cemaziye'l-Ahir become day 30
		// of the month before, and Cemaziye'l-Ahir is shifted only in December.
		if (date1[2] == 2023) {
			if (monthsSP[(int) hicriDate[1]].equals("Recep")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Ramazan")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Zi'l-ka'de")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Muharrem")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Evvel")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}

			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir") && hicriDate[0] == 1) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}

			if (monthsSP[(int) hicriDate[1]].equals("Rebiü'l-Ahir")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir") && hicriDate[0] == 1) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir") && date1[1] == 12) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
		}
		// 2024 moves Cemaziye'l-Ahir back a day only before December, moves several months back a
		// day and Safer forward one, and folds Safer 31 and Muharrem 30 into the next month.
		if (date1[2] == 2024) {
			if(monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Ahir") && date1[1]<12) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if(monthsSP[(int) hicriDate[1]].equals("Recep")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if(monthsSP[(int) hicriDate[1]].equals("Saban")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
			if (monthsSP[(int) hicriDate[1]].equals("Saban") && hicriDate[0] == 0) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}


			if(monthsSP[(int) hicriDate[1]].equals("Ramazan")) { // zorunlu 1 gun geri
				hicriDate[0] = hicriDate[0] - 1;
			}

			if(monthsSP[(int) hicriDate[1]].equals("Sevval") && hicriDate[0] ==1) {
				hicriDate[0] = 30;
				hicriDate[1] = hicriDate[1] - 1;
			}

			if(monthsSP[(int) hicriDate[1]].equals("Sevval")) { // zorunlu 1 gun geri
				hicriDate[0] = hicriDate[0] - 1;
			}
			if(monthsSP[(int) hicriDate[1]].equals("Zi'l-ka'de")) { // zorunlu 1 gun geri
				hicriDate[0] = hicriDate[0] - 1;
			}
			if(monthsSP[(int) hicriDate[1]].equals("Safer")) { // zorunlu 1 gun ileri
				hicriDate[0] = hicriDate[0] + 1;

			}
			if(monthsSP[(int) hicriDate[1]].equals("Muharrem") && hicriDate[0] == 1) {
				hicriDate[2] = hicriDate[2] + 1;
			}

			if(monthsSP[(int) hicriDate[1]].equals("Muharrem") && hicriDate[0] == 30) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}

			if(monthsSP[(int) hicriDate[1]].equals("Safer") && hicriDate[0] == 31) {
				hicriDate[0] = 1;
				hicriDate[1] = hicriDate[1] + 1;
			}


			if(monthsSP[(int) hicriDate[1]].equals("Cemaziye'l-Evvel")) { // zorunlu 1 gun geri dondurduk
				hicriDate[0] = hicriDate[0] - 1;
			}
		}
		// The doubles are cast to int for printing, giving text such as 1 Ramazan 1445.
		return (int) hicriDate[0] + " " + monthsSP[(int) hicriDate[1]] + " " + (int) hicriDate[2];
	}

	/**
	 * Truncates toward zero with a 1e-7 tolerance, so a quotient such as 265.99999999 from
	 * floating-point error still reads 266, and -0.9167 reads 0 rather than the -1 that floor
	 * would give.
	 */
	private double intPart(double floatNum) {

		if (floatNum < -0.0000001)
			return Math.ceil(floatNum - 0.0000001);
		return Math.floor(floatNum + 0.0000001);
	}

	/**
	 * Plays the announcement one word at a time. Each call rebuilds the word list from timeText
	 * and plays the next piece, and playMp3's completion listener calls this method again. For
	 * 1:02:05 the text becomes 01:02:05, only hours and minutes are used, and the words are bir,
	 * saat, iki, dakikakaldi. After the last clip timeText is set to empty, which ends the chain.
	 */
	public void speak() {
		if (u.userDefaultRead(this, "spkStatus").equals("Kapalı"))
			return;
		if (timeText.equals("none"))
			return;

		String stamp = "";

		// A counter text with a one-digit hour is 7 characters long. The leading 0 makes every
		// hour two digits, so the tens and units lookup below works the same way for all of them.
		if (timeText.length() > 7)
			stamp = "";
		else
			stamp = "0";

		String[] timeNums = (stamp + timeText).split(":");

		// Asset names for the tens and units digits. Index 0 is empty, so a zero digit adds no
		// word.
		String[] tens = {"", "on", "yirmi", "otuz", "kirk", "elli"};
		String[] units = {"", "bir", "iki", "uc", "dort", "bes", "alti", "yedi", "sekiz", "dokuz"};

		String pub = "";
		for (int num = 0; num < 2; num++) {

			String timeNum = timeNums[num];

			if (timeNum.equals("--"))
				return;
			if (timeNum.equals("none"))
				return;
			if (timeNum.equals(""))
				return;

			String add = "";
			for (int numLetter = 0; numLetter < timeNum.length(); numLetter++) {
				String fp = timeNum.substring(numLetter, numLetter + 1);
				if (numLetter == 0)
					fp = tens[Integer.valueOf(fp)];
				if (numLetter == 1) fp = units[Integer.valueOf(fp)];

				// saat follows the hour's last spoken word: the units word, or the tens word when
				// the units digit is 0, so 10 reads on saat. An hour of 00 adds no words at all.
				if (num == 0 && (numLetter == 1 || timeNum.charAt(1) == '0')) add = "-saat";
				if (fp.length() > 0)
					pub += "-" + fp + add;
			}
		}
		pub += "-dakikakaldi";
		// The leading '-' makes parts[0] empty, which is why spCnt is incremented before it is
		// used.
		String[] parts = pub.split("-");
		spCnt++;
		if (spCnt < parts.length)
			playMp3(parts[spCnt]);
		else
			timeText = "";
	}

	/**
	 * Plays assets/<wav>.mp3 through a fresh MediaPlayer, and the completion listener calls speak
	 * to move to the next word. An IOException is only logged; no completion then fires, so the
	 * announcement stops there.
	 */
	public void playMp3(String wav) {

		if (wav.length() < 1)
			speak();

		// Stops and releases the previous player before the next one is created.
		if (mp != null) {
			mp.stop();
			mp.reset();
			mp.release();
			mp = null;
		}

		try {
			mp = new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd(wav + ".mp3");
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.prepare();
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					speak();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every return to the screen. It re-arms the announcement, then applies a pending city
	 * switch left in secilenSehir or a pending delete left in silinecekSehir, clearing each key
	 * after use so that it acts only once.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		timeText = "none";
		spCnt = 0;

		if (u.userDefaultRead(this, "secilenSehir").length() > 0) {
			loadCityFromSQL(u.userDefaultRead(this, "secilenSehir"));
			u.userDefaultRecord(this, "secilenSehir", "");
		}

		if (u.userDefaultRead(this, "silinecekSehir").length() > 0) {
			// The active city's rows are kept; only another city's rows are deleted.
			if (u.userDefaultRead(this, "silinecekSehir").equals(spo.getCurrentCityName()))
				u.msgBox(this, "Aktif şehri silemezsiniz!");
			else
				deleteCityFromSQL(u.userDefaultRead(this, "silinecekSehir"));
			u.userDefaultRecord(this, "silinecekSehir", "");
		}
	}

	/**
	 * Deletes every vakit row whose sehir matches, whatever its country, then confirms with a
	 * message.
	 */
	public void deleteCityFromSQL(String cityName) {

		vakitlerDB vakitlerDB = new vakitlerDB(this);
		try {
			vakitlerDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		SQLiteDatabase db = vakitlerDB.getReadableDatabase();

		db.execSQL("DELETE FROM vakit WHERE sehir=?", new Object[]{cityName});
		db.close();

		u.msgBox(this, cityName + " Başarı ile silindi.");
	}

	/**
	 * Rebuilds the day list for a saved city from the vakit table and makes that city current.
	 * Rows are parsed back from the dd.MM.yyyy and HH:mm text that addGunToSQL wrote. More than 15
	 * days are needed before the list replaces GunOperator's, while the region codes and names in
	 * SharedPref are set from the last row read in every case.
	 */
	public void loadCityFromSQL(String cityName) {

		vakitlerDB vakitlerDB = new vakitlerDB(this);

		try {
			vakitlerDB.createDataBase();
		} catch (IOException ioe) {

			throw new Error("Unable to create database");
		}

		go = GunOperator.getInstance(this);
		spo = new SharedPref(this);

		ArrayList<Gun> days = new ArrayList<>();

		// SQLite query methods...

		SQLiteDatabase db = vakitlerDB.getReadableDatabase();

		// Orders the rows by the table's first column.
		String com = "SELECT * FROM vakit WHERE sehir=? ORDER by 1";
		Log.d("kbot", com);

		Cursor cur = db.rawQuery(com, new String[]{cityName});

		String date, ulkeid = "", sehirid = "", semtid = "", ulke = "", sehir = "";

		// Each row becomes a Gun whose six Namaz objects are built from the row's date joined to
		// each HH:mm time.
		while (cur.moveToNext()) {

			date = cur.getString(cur.getColumnIndex("tarih"));
			ulkeid = cur.getString(cur.getColumnIndex("ulkeid"));
			sehirid = cur.getString(cur.getColumnIndex("sehirid"));
			semtid = cur.getString(cur.getColumnIndex("semtid"));
			ulke = cur.getString(cur.getColumnIndex("ulke"));

			Gun gun = new Gun();
			gun.date = Utils.getDateFromString(date);
			gun.imsak = new Namaz(Utils.getDateFromStringWithTime(date + " " + cur.getString(cur.getColumnIndex("imsak"))), Utils.IMSAK);
			gun.gunes = new Namaz(Utils.getDateFromStringWithTime(date + " " + cur.getString(cur.getColumnIndex("gunes"))), Utils.GUNES);
			gun.ogle = new Namaz(Utils.getDateFromStringWithTime(date + " " + cur.getString(cur.getColumnIndex("ogle"))), Utils.OGLE);
			gun.ikindi = new Namaz(Utils.getDateFromStringWithTime(date + " " + cur.getString(cur.getColumnIndex("ikindi"))), Utils.IKINDI);
			gun.aksam = new Namaz(Utils.getDateFromStringWithTime(date + " " + cur.getString(cur.getColumnIndex("aksam"))), Utils.AKSAM);
			gun.yatsi = new Namaz(Utils.getDateFromStringWithTime(date + " " + cur.getString(cur.getColumnIndex("yatsi"))), Utils.YATSI);

			days.add(gun);
			sehir = cityName;
		}

		if (days.size() > 15) {// gun sayisi 15 den fazla ise gecerli
			go.insertGunList(days);
			Utils.logDates(days);
			Toast.makeText(this, "Şehir Başarıyla Değiştirildi.", Toast.LENGTH_LONG).show();
		}
		cur.close();
		db.close();

		spo.setCurrentCountryCode(Integer.valueOf(ulkeid));
		spo.setCurrentCountryName(ulke);
		spo.setCurrentStateCode(Integer.valueOf(sehirid));
		// The state name is set to the city name.
		spo.setCurrentStateName(sehir);
		spo.setCurrentCityCode(Integer.valueOf(semtid));
		spo.setCurrentCityName(cityName);

		// Redraws from whatever GunOperator holds now.
		refreshLayouts();
	}

	/**
	 * Opens a mail composer with a subject carrying the app version code, device maker and model,
	 * OS release, current region and several settings values, so each report arrives with that
	 * context. Nothing starts if no app handles message/rfc822.
	 */
	public static void sendMail(Context context) {
		SharedPref spo = new SharedPref(context);
		UMsubs u = new UMsubs();
		String version = "Undefined";
		try {
			version = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");

		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"mail@dev-site.example"});
		String title = "Ezan ALARMI v" + version + " (" + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " / " + Build.VERSION.RELEASE + ") (" + spo.getCurrentCountryName() + " - " + spo.getCurrentCityName() + ") " +
			"NT:" + u.userDefaultRead(context, "notificationType") + ", PT:" + u.userDefaultRead(context, "pilTasarruf2") + ", BcW:" + u.userDefaultRead(context, "BCwidgetMode") + " (" + u.userDefaultRead(context, "entryCounter") + ")";

		i.putExtra(Intent.EXTRA_SUBJECT, title);
		i.putExtra(Intent.EXTRA_TEXT, "Mesajınız : ");

		if (i.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(i);
		}
	}

	/**
	 * Builds the PendingIntent that opens this screen. The (int) cast keeps the low 32 bits of the
	 * millisecond clock as the request code, so PendingIntents made at different times do not
	 * match and FLAG_UPDATE_CURRENT does not overwrite earlier ones. From Android S a mutability
	 * flag must be given, and immutable is the one chosen here.
	 */
	public static PendingIntent getPendingIntent(Context mContext) {
		Intent intent = new Intent(mContext, A_Main.class);
		intent.putExtra("startCity", "");

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, flags);
	}
}
