/*
 * Holds the keyword strings of a text command set as constants, so code that uses this interface
 * can compare against these names rather than literals. Interface fields are implicitly public,
 * static and final, and no two of these values are equal. Most values are the lowercase form of
 * the constant name. The exceptions decide what text must appear for a match.
 */
package com.ixrozo.Other;

public interface CCommand
{

	final static String CEVENT="cevent";
	final static String RESET="reset";
	final static String SCENE="scene";
	final static String LOADIMG="loadimg";
	final static String SHOWIMG="showimg";
	final static String UNHEAD="unhead";
	final static String FREEIMG="freeimg";

	final static String SETMSGID="setmsgid";
	final static String MONEY="money";
	/**
	 * ftext is the start of the four keywords after it, and fight, save and effect are the endings
	 * of canfight, cansave and seffect. Only a whole-string comparison keeps each of these
	 * keywords apart.
	 */
	final static String FTEXT="ftext";
	final static String FTEXTWAIT="ftextwait";
	final static String FTEXTMAXLINE="ftextmaxline";
	final static String FTEXTMAXWIDTH="ftextmaxwidth";
	final static String FTEXTPOSX="ftextposx";
	final static String FTEXTPOSY="ftextposy";
	final static String EQUIP="equip";
	final static String SAY="say";
	final static String SETHEAD="sethead";
	final static String VAR="var";
	final static String CHOOSE="choose";
	/**
	 * These values use mixed case and hyphens, so a case-sensitive comparison needs them exactly
	 * as written.
	 */
	final static String SMS_INTRO="SMS-Intro";
	final static String SMS_BILLING_CODE="SMS-Billing-Code";
	final static String WAPURL="WAPURL";
	final static String SMS_FAILE="SMS-Faile";
	final static String SMS_CHEATKEYTEXT0="SMS-Cheat-Text0";
	final static String SMS_CHEATKEYTEXT1="SMS-Cheat-Text1";
	final static String SMS_CHEATKEYTEXT2="SMS-Cheat-Text2";
	final static String SMS_CHEATKEYCODE="SMS-Cheat-Code";
	final static String SMS_CHEATKEYCODE0="SMS-Cheat-Code0";
	final static String SMS_CHEATKEYCODE1="SMS-Cheat-Code1";
	/**
	 * The value keeps its capitals, as GameInfo-Text.
	 */
	final static String TEXT_GameInfo="GameInfo-Text";

	final static String VIBRA="vibra";

	final static String BACKWARD="backward";
	final static String TRIGGER="trigger";


	final static String INIT="init";
	final static String STATE="state";
	final static String MAGIC="magic";


	final static String CONTROL="control";
	final static String CSERIAL="cserial";
	final static String SANIMATION="sanimation";
	final static String SFREE="sfree";

	final static String CSPRITE="csprite";
	final static String SSERIAL="sserial";
	final static String SALPHA="salpha";
	final static String SHOP="shop";
	final static String ITEM="item";

	final static String CANFIGHT="canfight";
	final static String FIGHT="fight";
	final static String SAVE="save";
	final static String CANSAVE="cansave";

	final static String PCENTER="pcenter";
	final static String DPLAYER="dplayer";
	final static String MSPRITE="msprite";
	final static String APLACE="aplace";
	final static String MSGINFO="msginfo";
	final static String APLAYER="aplayer";
	final static String SCENTER="scenter";
	final static String  DSPRITE="dsprite";
	/**
	 * The value is sendmsg, not string. Matching goes by the value, so this constant's name does
	 * not show its keyword text.
	 */
	final static String STRING="sendmsg";
	/**
	 * Unlike the values around it, this one keeps a capital S.
	 */
	final static String SETSPRITE="setSprite";
	final static String SPLAYER="splayer";
	final static String BDPLAYER="bdplayer";
	final static String BAPLAYER="baplayer";
	
	final static String PLAYSOUND="playsound";
	final static String STOPSOUND="stopsound";
	
	
	final static String MAP="map";
	final static String STAGE="stage";
	final static String MONSTER="monster";
	final static String SWAITANI="swaitani";
	final static String SETWIDE="setwide";
	final static String HALT="halt";
	final static String LOAD="load";
	final static String SEFFECT="seffect";
	final static String EFFECT="effect";
	/**
	 * These constants carry a CMD_ prefix, but their values are the plain words if and end.
	 */
	final static String CMD_IF="if";
	final static String CMD_END="end";
	final static String DELAY="delay";
	final static String LIST="list";
	final static String INFO="info";
	final static String REMOVE="remove";
	final static String SETLIST="setlist";
	final static String MASK="mask";
	final static String LOCKMENU="lockmenu";

	final static String  SETCOLOR="setcolor";
	final static String  SLEVEL="slevel";
	final static String  SETBEFALL="setbefall";

	final static String   SETITEM="setitem";
	final static String   UFACE="uface";
}
