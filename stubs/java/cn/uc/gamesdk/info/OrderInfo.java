/*
 * Stand-in for the UC game SDK's order (cn.uc.gamesdk.info): the order made for a paid PaymentInfo.
 */
package cn.uc.gamesdk.info;

public class OrderInfo {
	private final String orderId;
	private final float orderAmount;

	public OrderInfo(String orderId, PaymentInfo payment) {
		this.orderId = orderId;
		this.orderAmount = payment.amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public int getPayWay() {
		return 0;
	}

	public String getPayWayName() {
		return "stand-in";
	}
}
