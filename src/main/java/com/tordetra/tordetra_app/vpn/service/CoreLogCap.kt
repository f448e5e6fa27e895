/*
 * Declares the empty class CoreLogCap, which has no members.
 */
package com.tordetra.tordetra_app.vpn.service

class CoreLogCap
