/*
 * Returns the configured DLI_LINK value from GuiHelper as the JSON object {"DLI_LINK": value}, or
 * an empty 204 No Content response when the value is null or empty.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.webservice.IDliConfWebService;

import jakarta.ws.rs.core.Response;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

public class DliConfWebServiceImpl implements IDliConfWebService{
	
	@Override
	public Response getDliLink()throws JSONException{

		String linkValue = GuiHelper.getInstance().getConfigValue("DLI_LINK");
		if( null != linkValue && !linkValue.isEmpty()){
			JSONObject res = new JSONObject();
			res.put("DLI_LINK", linkValue);
			return Response.ok(res.toString()).build();
		}else{
			return Response.status(204).build();
		}
	}

}
