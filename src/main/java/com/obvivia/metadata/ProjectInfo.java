package com.obvivia.metadata;

import com.obvivia.asn1.PDUInfo;

/**
 * The ProjectInfo class holds the PDU decoder, the control table,
 * the expiration stamp and the PDU information of the project.
 */
public class ProjectInfo {

	protected PDUDecoder mPduDecoder;
	protected byte[] mControlTable;
	protected String mExpiration;
	protected PDUInfo mPDUInfo;

    /**
     * @param pdu_decoder the pdu decoder
     */
	public ProjectInfo(PDUDecoder pdu_decoder) {
		// The shorter constructors pass null for every part they omit.
		this(pdu_decoder, null, null, null);
	}

    /**
     * @param pdu_decoder the pdu decoder
     * @param controlTable control table
     */
	public ProjectInfo(PDUDecoder pdu_decoder, byte[] controlTable) {
		this(pdu_decoder, controlTable, null, null);
	}

    /**
     * @param pdu_decoder the pdu decoder
     * @param controlTable control table
     * @param expstp expiration stamp
     */
	public ProjectInfo(PDUDecoder pdu_decoder, 
			byte[] controlTable , String expstp) {
		this(pdu_decoder, controlTable, expstp, null);
	}

	/**
     * @param pdu_decoder the pdu decoder
     * @param controlTable control table
     * @param expstp expiration stamp
     * @param pdu_info PDU information
     */
	public ProjectInfo(PDUDecoder pdu_decoder, 
			byte[] controlTable, String expstp, PDUInfo pdu_info) {
		mPduDecoder = pdu_decoder ;
		mControlTable = controlTable;
		mExpiration = expstp;
		mPDUInfo = pdu_info;
	}

	/**
     * @return the PDU decoder
     */
	public PDUDecoder getPDUDecoder() {
		return mPduDecoder;
	}

	/**
     * @return the control table
     */
	public byte[] controlTable() {
		// Returns the stored array itself, so writes by the caller change this project's table.
		return mControlTable;
	}

	/**
     * @return expiration date
     */
	public String expirationStamp() {
		// A null stamp is reported as "Unlimited", so this never returns null.
		return (mExpiration == null) ? "Unlimited": mExpiration;
	}

	/**
     * @return PDU information
     */
	public PDUInfo pduInfo() { return mPDUInfo; }
}
