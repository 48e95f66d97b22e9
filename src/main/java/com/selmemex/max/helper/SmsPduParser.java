/*
 * Turns an SMS intent's "pdus" extra into SmsMessage objects, one per PDU and in the same order.
 * Each element is cast to a byte array and passed to SmsMessage.createFromPdu.
 */
package com.selmemex.max.helper;

import android.content.Intent;
import android.telephony.SmsMessage;

public class SmsPduParser {
    public final static SmsMessage[] parseSmsMessages(Intent intent) {
        Object[] pduArray = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduByteArray = new byte[pduArray.length][];
        for (int i = 0; i < pduArray.length; i++) {
            pduByteArray[i] = (byte[]) pduArray[i];
        }

        byte[][] pdus = new byte[pduByteArray.length][];
        int pduCount = pdus.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdus[i] = pduByteArray[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
        }
        return msgs;
    }
}
