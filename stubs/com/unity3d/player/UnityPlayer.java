package com.unity3d.player;

/**
 * Stand-in for Unity's UnityPlayer, which the Unity engine supplies when it loads the plugin. It
 * only prints each message that Unity would receive. Not part of the plugin's jar.
 */
public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("Unity received " + gameObject + "." + method + "(\"" + message + "\")");
	}
}
