// Stand-in for the alert rule engine client: an alert the rule engine server raised for an entity (here a job)
// when one of its policies fired.
package com.ibm.ruleEngine.common.alertMgr.bean;

public class EntityAlertData {

	/** A state with the code the pages store. */
	public enum Status {
		OPEN(0), CLOSED(1);
		private final int code;
		Status(int code) { this.code = code; }
		public int getCode() { return code; }
	}

	public enum AckedStatus {
		NOT_ACKED(0), ACKED(1);
		private final int code;
		AckedStatus(int code) { this.code = code; }
		public int getCode() { return code; }
	}

	public enum ExpireReason { NONE, EXPIRED, ENTITY_GONE }

	private Long id;
	private Long policyId;
	private String alertName;
	private String entityCategory;
	private String entityId;
	private String entityName;
	private Status status = Status.OPEN;
	private AckedStatus ackedStatus = AckedStatus.NOT_ACKED;
	private String ackedBy;
	private Long ackedTimeGMT;
	private Long expiredTimeGMT;
	private ExpireReason expireReason = ExpireReason.NONE;
	private long alertTimeGMT;
	private long lastAlertTimeGMT;
	private String alertLevel;
	private String conditionStr;
	private int snoozePeriodInMinutes;
	private Long lastActionDateGMT;
	private Long escalateDateGMT;
	private String encodedValues;
	private String encodedValuesForDisplay;

	public Long getId() { return id; }
	public Long getPolicyId() { return policyId; }
	public String getAlertName() { return alertName; }
	public String getEntityCategory() { return entityCategory; }
	public String getEntityId() { return entityId; }
	public String getEntityName() { return entityName; }
	public Status getStatus() { return status; }
	public AckedStatus getAckedStatus() { return ackedStatus; }
	public String getAckedBy() { return ackedBy; }
	public Long getAckedTimeGMT() { return ackedTimeGMT; }
	public Long getExpiredTimeGMT() { return expiredTimeGMT; }
	public ExpireReason getExpireReason() { return expireReason; }
	public long getAlertTimeGMT() { return alertTimeGMT; }
	public long getLastAlertTimeGMT() { return lastAlertTimeGMT; }
	public String getAlertLevel() { return alertLevel; }
	public String getConditionStr() { return conditionStr; }
	public int getSnoozePeriodInMinutes() { return snoozePeriodInMinutes; }
	public Long getLastActionDateGMT() { return lastActionDateGMT; }
	public Long getEscalateDateGMT() { return escalateDateGMT; }
	public String getEncodedValues() { return encodedValues; }
	public String getEncodedValuesForDisplay() { return encodedValuesForDisplay; }
}
