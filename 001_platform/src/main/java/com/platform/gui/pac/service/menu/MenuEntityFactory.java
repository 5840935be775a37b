package com.platform.gui.pac.service.menu;

import com.platform.gui.pac.service.entity.Agent;
import com.platform.gui.pac.service.entity.BaseEntity;
import com.platform.gui.pac.service.entity.Folder;
import com.platform.gui.pac.service.entity.Param;
import com.platform.gui.pac.service.entity.Redirect;
import com.platform.gui.pac.service.entity.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory class to create the menu entity objects
 * 
*/
public class MenuEntityFactory
{

    /**
     * Create MenuEntity from a service.
     * 
     * @param service
     */
    public final static MenuEntity create(Service service) {
        return createFromBaseEntity(service, MenuEntity.Type.SERVICE);
    }
    
    /**
     * Create MenuEntity from a folder.
     * 
     * @param folder
     */
    public final static MenuEntity create(Folder folder) {
        return createFromBaseEntity(folder, MenuEntity.Type.FOLDER);
    }

    /**
     * Create MenuEntity from an agent.
     * 
     * @param agent
     */
    public final static MenuEntity create(Agent agent) {
        // Agents render as folders, that is as Category elements.
        return createFromBaseEntity(agent, MenuEntity.Type.FOLDER);
    }
    
    /**
     * Create MenuEntity from a redirect.
     * 
     * @param redirect
     */
    public final static MenuEntity create(Redirect redirect) {
        MenuEntity menu = new MenuEntity();

        menu.setId(redirect.getId());
        // Value is set before name, so a null redirect name falls back to the value.
        menu.setValue(redirect.getValue());
        menu.setName(redirect.getName());
        menu.setHidden(redirect.isHidden());
        menu.setApplyAcl(redirect.getApplyAcl());
        menu.setParams(redirect.getParams());
        menu.setType(MenuEntity.Type.REDIRECT);
        menu.setTarget(redirect.getTarget());
       
        return menu;
    }
    
    /**
     * Create MenuEntity from a base entity.
     * 
     * @param entity
     * @param type
     */
    private final static MenuEntity createFromBaseEntity(BaseEntity entity, MenuEntity.Type type) {
        MenuEntity menu = new MenuEntity();

        menu.setName(entity.getName());
        menu.setId(entity.getId());
        menu.setHidden(entity.isHidden());
        menu.setApplyAcl(entity.getApplyAcl());
        menu.setType(type);
        // Value is null for these entities, so the setName fallback never applies and a null name
        // stays null.
        menu.setValue(null);
        menu.setTarget(null);
        
        // Services get one serviceId parameter equal to their id, e.g. serviceId=abc.
        if(entity instanceof Service){
	        Param param =  new Param("serviceId", entity.getId());	
	        List<Param> params = new ArrayList<Param>();
	        params.add(param);
	        menu.setParams(params);
        }
       
        return menu;
    }
   
}
