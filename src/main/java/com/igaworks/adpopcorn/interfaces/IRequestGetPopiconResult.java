package com.igaworks.adpopcorn.interfaces;

/**
 * The result handed to IAdPOPcornEventListener.OnRequestedGetPopicon.
 */
public interface IRequestGetPopiconResult {
}
