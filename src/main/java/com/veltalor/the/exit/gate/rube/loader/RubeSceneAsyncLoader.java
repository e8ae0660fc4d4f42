/*
 * Splits a scene load into the two AssetManager phases, which share the json field. loadAsync
 * parses the file into the field, then loadSync builds the RubeScene from it and clears it. So
 * each loadSync uses the JSON from the loadAsync that ran just before it.
 */
package com.veltalor.the.exit.gate.rube.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.veltalor.the.exit.gate.rube.RubeScene;

/**
 * Loads a RUBE JSON scene through the AssetManager: the JSON is parsed off the render thread, the
 * Box2D world is built on it.
 */
public class RubeSceneAsyncLoader extends AsynchronousAssetLoader<RubeScene, AssetLoaderParameters<RubeScene>> {

	private JsonValue json;

	public RubeSceneAsyncLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<RubeScene> parameter) {
		json = new JsonReader().parse(file);
	}

	@Override
	public RubeScene loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<RubeScene> parameter) {
		RubeScene scene = new RubeScene(json);
		// Dropping the parsed tree lets it be freed once the world is built.
		json = null;
		return scene;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<RubeScene> parameter) {
		// Returning null means the scene names no other assets to load first.
		return null;
	}
}
