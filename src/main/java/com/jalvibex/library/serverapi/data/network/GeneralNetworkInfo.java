package com.jalvibex.library.serverapi.data.network;

public class GeneralNetworkInfo {
}
