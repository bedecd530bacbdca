/*
 * Builds the DM account tree paths that sit under "./DMAcc/<name>" and returns each through a
 * getter. Each constructor sets all six paths once. The port path sits under the application
 * address path. The two auth paths and the connectivity-reference path sit directly under the
 * account root. The one-argument constructor uses fixed leaf names, while the six-argument one
 * takes every leaf name from the caller.
 */
package com.dorbevia.fotaagent.enabler.database;

public class IDMDatabaseAccXNode {

	private String dmAccX 			= null;
	private String appAddrX 		= null;
	private String appAddrPortX 	= null;
	private String clientAppAuthX 	= null;
	private String serverAppAuthX 	= null;
	private String toConRefX 		= null;

	public String idmGetDmAccX(){
		return dmAccX;
	}
	
	public String idmGetAppAddrX(){
		return appAddrX;
	}
	
	public String idmGetAppAddrPortX(){
		return appAddrPortX;
	}
	
	public String idmGetClientAppAuthX(){
		return clientAppAuthX;
	}
	
	public String idmGetServerAppAuthX(){
		return serverAppAuthX;
	}
	
	public String idmGetToConRefX(){
		return toConRefX;
	}
	
	/**
	 * For example, dmAccName "Acc1" gives the port path
	 * "./DMAcc/Acc1/AppAddr/AppAddrX/Port/PortX".
	 */
	public IDMDatabaseAccXNode(String dmAccName)
	{
		dmAccX 			= "./DMAcc/"+dmAccName;
		appAddrX 		= dmAccX+"/AppAddr/AppAddrX";
		appAddrPortX 	= appAddrX+"/Port/PortX";
		clientAppAuthX 	= dmAccX+"/AppAuth/Client";
		serverAppAuthX 	= dmAccX+"/AppAuth/Server";
		toConRefX 		= dmAccX+"/ToConRef/Connectivity Reference Name";
	}

	/**
	 * Arguments are joined into the paths unchanged, so a null argument becomes the text "null" in
	 * that path.
	 */
	public IDMDatabaseAccXNode(String dmAccName, String appAddrName,String addrPortName, String clientAuthName, String serverAuthName, String conRefName)
	{
		dmAccX 			= "./DMAcc/"+dmAccName;
		appAddrX 		= dmAccX+"/AppAddr/"+appAddrName;
		appAddrPortX 	= appAddrX+"/Port/"+addrPortName;
		clientAppAuthX 	= dmAccX+"/AppAuth/"+clientAuthName;
		serverAppAuthX 	= dmAccX+"/AppAuth/"+serverAuthName;
		toConRefX 		= dmAccX+"/ToConRef/"+conRefName;
	}

	@Override
	public String toString() {
		return "IDMAccXNode [dmAccX=" + dmAccX + ", appAddrX=" + appAddrX + ", appAddrPortX=" + appAddrPortX + ", clientAppAuthX="
				+ clientAppAuthX + ", serverAppAuthX=" + serverAppAuthX + ", toConRefX=" + toConRefX + "]";
	}
}
