/*
 * Broadcasters are identified by uid. getBroadcaster() returns the first entry whose uid matches.
 * save(entity) replaces the first match in place or appends, and save(list, isInit) either
 * overwrites the file with the list or appends the list to what is stored. Reads that do not yield
 * a list return early, so non-init saves and lookups do nothing until an init save has written the
 * file.
 */
package com.obnotro.lane.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.utils.ConstantUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;

import java.util.List;

/**
 * Keeps SimpleBroadcaster entries as a JSON list in the private file ConstantUtil.simpleBroadcastersFile; every
 * call reads or rewrites the whole file.
 */
public class SimpleInfoManager {
	private static SimpleInfoManager instance = new SimpleInfoManager();
	private Context context;
	
	public static SimpleInfoManager getInstance(){
		if(instance == null){
			instance = new SimpleInfoManager();
		}
		return instance;
	}
	
	/**
	 * Linear scan for the first entry whose uid equals the entity's uid; returns -1 when none
	 * matches.
	 */
	private int indexOfUid(List<SimpleBroadcaster> list,SimpleBroadcaster entity){
		int i = 0;
		for(SimpleBroadcaster b : list){
			if(b.getUid().equals(entity.getUid())){
				return i;
			}
			i++;
		}
		return -1;
	}
	
	public SimpleBroadcaster getBroadcaster(String uid){
		List<SimpleBroadcaster> list = JsonUtil.fromJsonType(FileUtil.readPrivateFile(ConstantUtil.simpleBroadcastersFile), new TypeToken<List<SimpleBroadcaster>>(){}.getType());
		if(list == null){
			return null;
		}
		for(SimpleBroadcaster b : list){
			if(b.getUid().equals(uid)){
				return b;
			}
		}
		
		return null;
	}
	
	public void init(Context context){
		this.context = context;
	}
	
	public void save(List<SimpleBroadcaster> broadcasters,boolean isInit){
		// A null or empty list returns before the file is touched, so an init save cannot clear
		// stored entries.
		if(broadcasters==null||broadcasters.size()<=0){
			return;
		}
		if(isInit){
			FileUtil.writePrivateFile(ConstantUtil.simpleBroadcastersFile, JsonUtil.toJson2(broadcasters), Context.MODE_PRIVATE);
		}else{
			List<SimpleBroadcaster> list = JsonUtil.fromJsonType(FileUtil.readPrivateFile(ConstantUtil.simpleBroadcastersFile), new TypeToken<List<SimpleBroadcaster>>(){}.getType());
			if(list==null){
				return;
			}
			
			// Appends without removing duplicates: stored [A, B] plus [B, C] becomes [A, B, B, C],
			// and getBroadcaster for B then returns the first B.
			list.addAll(broadcasters);
			FileUtil.writePrivateFile(ConstantUtil.simpleBroadcastersFile, JsonUtil.toJson2(list), Context.MODE_PRIVATE);
		}
		
	}
	
	public void save(SimpleBroadcaster newEntity){
		List<SimpleBroadcaster> list = JsonUtil.fromJsonType(FileUtil.readPrivateFile(ConstantUtil.simpleBroadcastersFile), new TypeToken<List<SimpleBroadcaster>>(){}.getType());
		if(list == null){
			return;
		}
		// Upsert by uid: with stored [A, B], saving a new B overwrites index 1, while saving C
		// appends it at index 2.
		int index = indexOfUid(list,newEntity);
		if(index == -1){
			list.add(newEntity);
		}else{
			list.set(index, newEntity);
		}
		FileUtil.writePrivateFile(ConstantUtil.simpleBroadcastersFile, JsonUtil.toJson2(list), Context.MODE_PRIVATE);
	}
}
