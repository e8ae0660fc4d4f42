/*
 * Keeps the player's settings, level progress, scores and achievements in one libGDX Preferences
 * store named by prefsName. Per-level values use keys built from base key, theme, underscore and
 * level; per-theme values append only the theme. Each getter returns a default when the key is
 * absent, and each setter writes one value and flushes at once.
 */
package com.veltalor.the.exit.gate.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Calendar;

public class PlayerProgress {
	public static String soundKey = "SOUND_ON_OFF";
	public static String musicKey = "MUSIC_ON_OFF";
	public static String scoreKey = "SCORE";

	public String highScoreKey = "HIGH_SCORE";
	public String todayLifeKey = "TODAY_LIFE";

	public String firstThemeLevelKey = "FIRSTTHEMELEVELNUMBER";
	public String secondThemeLevelKey = "SECONDTHEMELEVELNUMBER";
	public String thirdThemeLevelKey = "THIRDTHEMELEVELNUMBER";

	public String prefsName = "MyPrefernce";
	public String currentPlayingKey = "CURRENTPLAYING";
	public String currentStarsKey = "CURRENT_STARS";
	public String totalMaxScoreKey = "TOTAL_MAX_SCORE";
	public String allTimeTotalMaxScoreKey = "ALLTIME_TOTAL_MAX_SCORE";
	public String allStarAchievementKey = "ALLSTARACHIEVEMENT";
	public String allDallerAchievementKey = "ALLDALLERACHIEVEMENT";
	public String untouchedAchievementKey = "UNTOUCHEDACHIEVEMENT";
	public String beatTimeAchievementKey = "BEATTIMEACHIEVEMENT";
	public String crownFoundedKey = "CROWNFOUNDED";
	public String mediPackCountKey = "NUMBEROFAVILMEDIPACK";


	public String lifeGivenKey = "IS_LIFE_GIVEN";
	public String adsEnabledKey = "IS_NET_ENABLED";




	/**
	 * Calendar.getInstance captures the time this object is created, and consumeTodayLife reads
	 * the date from it, not from the time of each call.
	 */
	public Calendar calendar = Calendar.getInstance();


	public int getPlayingLevel(int theme) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		// The key is CURRENTPLAYING followed by the theme, so theme 2 reads CURRENTPLAYING2; it is
		// 0 when never set.
		return prefs.getInteger(currentPlayingKey + theme, 0);
	}

	public Boolean isSoundOn() {
		// Sound counts as on until a value is saved.
		return Gdx.app.getPreferences(prefsName).getBoolean(soundKey, true);
	}

	public Boolean getFlag(String key) {
		// Takes the full key as given, so callers must build composite keys themselves; a key
		// never written reads false.
		return Gdx.app.getPreferences(prefsName).getBoolean(key, false);
	}

	public void setPlayingLevel(int theme, int level) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putInteger(currentPlayingKey + theme, level);

		// flush writes to storage right away, so each setter persists even if the game closes soon
		// after.
		prefs.flush();
	}

	public void setStars(int theme, int level, int stars) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		// Theme 2 and level 5 give the key CURRENT_STARS2_5, the same key getStars reads.
		prefs.putInteger(currentStarsKey + theme + "_" + level, stars);

		prefs.flush();
	}

	public void setAllStarAchievement(int theme, int level, boolean value) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putBoolean(allStarAchievementKey + theme + "_" + level, value);

		prefs.flush();
	}

	public void setSoundOn(boolean value) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);

		prefs.putBoolean(soundKey, value);

		prefs.flush();
	}

	public int getMediPackCount() {
		Preferences prefs = Gdx.app.getPreferences(prefsName);

		return prefs.getInteger(mediPackCountKey, 0);
	}

	public int getAllTimeMaxScore(int theme) {

		Preferences prefs = Gdx.app.getPreferences(prefsName);
		// Per-theme total with no level in the key: theme 1 reads ALLTIME_TOTAL_MAX_SCORE1,
		// defaulting to 0.
		return prefs.getInteger(allTimeTotalMaxScoreKey + theme, 0);
	}

	public int getStars(int theme, int level) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getInteger(currentStarsKey + theme + "_" + level, 0);
	}

	/**
	 * Reads any integer key as given, with 0 as the default.
	 */
	public int getInt(String key) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getInteger(key, 0);
	}

	public void setTotalMaxScore(int theme, int level, int value) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putInteger(totalMaxScoreKey + theme + "_" + level, value);

		prefs.flush();
	}

	public void setAllDallerAchievement(int theme, int level, boolean value) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putBoolean(allDallerAchievementKey + theme + "_" + level, value);

		prefs.flush();
	}

	public int getTotalMaxScore(int theme, int level) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getInteger(totalMaxScoreKey + theme + "_" + level, 0);
	}

	public void setMediPackCount(int value) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);

		prefs.putInteger(mediPackCountKey, value);

		prefs.flush();
	}

	public void setUntouchedAchievement(int theme, int level, boolean value) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putBoolean(untouchedAchievementKey + theme + "_" + level, value);

		prefs.flush();
	}

	public boolean isLifeGiven() {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getBoolean(lifeGivenKey, false);
	}

	public void setLifeGiven() {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		// Only ever writes true; no method here clears this flag.
		prefs.putBoolean(lifeGivenKey, true);

		prefs.flush();
	}

	public void setAllTimeMaxScore(int theme, int value) {

		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putInteger(allTimeTotalMaxScoreKey + theme, value);

		prefs.flush();
	}

	public void setBeatTimeAchievement(int theme, int level, boolean value) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putBoolean(beatTimeAchievementKey + theme + "_" + level, value);

		prefs.flush();
	}

	public void disableAds() {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		// Ads stay on, through the true default in areAdsEnabled, until this writes false; no
		// method here sets it back.
		prefs.putBoolean(adsEnabledKey, false);

		prefs.flush();
	}

	public void setCrownFounded(int theme, int level, boolean value) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putBoolean(crownFoundedKey + theme + "_" + level, value);

		prefs.flush();
	}

	public boolean isAllStarAchieved(int theme, int level) {

		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getBoolean(allStarAchievementKey + theme + "_" + level, false);
	}

	public boolean areAdsEnabled() {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getBoolean(adsEnabledKey, true);
	}

	public boolean isAllDallerAchieved(int theme, int level) {

		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getBoolean(allDallerAchievementKey + theme + "_" + level, false);
	}

	/**
	 * Gives one free life per calendar day, keyed by date, month and year; Calendar.MONTH counts
	 * from zero. It returns true only on the first call for that key, and flushes that mark at
	 * once.
	 */
	public boolean consumeTodayLife() {
		// With DATE 7 and MONTH 2 the key starts TODAY_LIFE7_2_ and ends with the year, so each
		// day gets its own key.
		String tlk = todayLifeKey + calendar.get(Calendar.DATE) + "_" + calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.YEAR);
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		// A key never written reads true, so the first call on a new day finds the life free.
		boolean isFree = prefs.getBoolean(tlk, true);
		if (isFree) {
			prefs.putBoolean(tlk, false);
			prefs.flush();
		}
		return isFree;
	}

	public boolean isUntouched(int theme, int level) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getBoolean(untouchedAchievementKey + theme + "_" + level, false);
	}

	public boolean isBeatTime(int theme, int level) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getBoolean(beatTimeAchievementKey + theme + "_" + level, false);
	}

	public boolean isCrownFounded(int theme, int level) {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		return prefs.getBoolean(crownFoundedKey + theme + "_" + level, false);
	}


}
