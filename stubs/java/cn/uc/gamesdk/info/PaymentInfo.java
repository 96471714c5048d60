/*
 * Stand-in for the UC game SDK's payment request (cn.uc.gamesdk.info).
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String roleId;
	private String roleName;
	private String grade;
	private String customInfo;
	private int serverId;
	float amount;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "roleId=" + roleId + " roleName=" + roleName + " grade=" + grade + " customInfo=" + customInfo
				+ " serverId=" + serverId + " amount=" + amount;
	}
}
