/*
 * Holds one level's settings as public fields that only the constructor sets. The arrays are
 * stored as they are passed in, so if the caller changes them later, this level's config changes
 * too.
 */
package com.veltalor.the.exit.gate;

public class LevelConfig {
	public String scenePath;
	public int hostageCount;
	public float timeLimit;
	public String title;
	public String description;
	public String imagePath;
	public String[] keyNames;
	public String[] slotNames;

	public LevelConfig(String scenePath, int hostageCount, float timeLimit, String title, String description,
			String imagePath, String[] keyNames, String[] slotNames) {

		this.scenePath = scenePath;
		this.hostageCount = hostageCount;
		this.timeLimit = timeLimit;
		this.title = title;
		this.description = description;
		this.imagePath = imagePath;
		this.keyNames = keyNames;
		this.slotNames = slotNames;
	}
}
