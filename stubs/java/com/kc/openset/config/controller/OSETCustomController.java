// Stand-in for the OSET ad SDK's privacy controller (com.kc.openset.config.controller): the app
// overrides nothing, so the stand-in has no members.
package com.kc.openset.config.controller;

public abstract class OSETCustomController {
}
