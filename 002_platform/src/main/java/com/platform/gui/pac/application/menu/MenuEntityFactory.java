/*
 * Converts Application, Folder, Agent and Redirect entities into MenuEntity nodes, setting the
 * type that later decides their XML form. The first three share createFromBaseEntity, which copies
 * name, id, hidden flag and ACL and leaves value and target null. Redirect copies its value,
 * params and target directly.
 */
package com.platform.gui.pac.application.menu;

import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.BaseEntity;
import com.platform.gui.pac.application.entity.Folder;
import com.platform.gui.pac.application.entity.Param;
import com.platform.gui.pac.application.entity.Redirect;
import com.platform.gui.pac.application.menu.MenuEntity.Type;

import java.util.ArrayList;
import java.util.List;

public class MenuEntityFactory {
	
	public static final MenuEntity create(Application application){
		return createFromBaseEntity(application, Type.APPLICATION);
	}
	
	public static final MenuEntity create(Folder folder){
		return createFromBaseEntity(folder, Type.FOLDER);
	}
	
	public static final MenuEntity create(Agent agent){
		// Agents are shown as folders, so they render as Category elements.
		return createFromBaseEntity(agent, Type.FOLDER);
	}
	
	public static final MenuEntity create(Redirect redirect){
		MenuEntity item = new MenuEntity();
		
		item.setId(redirect.getId());
		item.setValue(redirect.getValue());
		// value is set before name so that a null redirect name falls back to the redirect's
		// value.
		item.setName(redirect.getName());
		item.setHidden(redirect.isHidden());
		item.setApplyAcl(redirect.getApplyAcl());
		item.setParams(redirect.getParams());
		
		item.setType(Type.REDIRECT);
		item.setTarget(redirect.getTarget());
		
		return item;
	}
	
	private static final MenuEntity createFromBaseEntity(BaseEntity entity, Type type){
		MenuEntity item = new MenuEntity();
		
		item.setName(entity.getName());
		item.setId(entity.getId());
		item.setHidden(entity.isHidden());
		item.setApplyAcl(entity.getApplyAcl());
		
		item.setType(type);
		item.setValue(null);
		item.setTarget(null);
		
		// Applications get a single serviceId parameter equal to their id. toURL uses it, but
		// toElement does not, because it builds application URLs from the id alone.
		if(entity instanceof Application){
			Param param = new Param("serviceId", entity.getId());
			List<Param> params = new ArrayList<Param>();
			params.add(param);
			item.setParams(params);
		}
		
		return item;
	}
}
