/*
 * Holds PaymentRequest, the order a game fills in before paying: product identity and texts,
 * currency and amounts, quantity, the game's server and user, a free-form extra string and
 * optional key-value extras. Each string starts null and each number starts at zero until set, and
 * the setters store values as given, with no range or format checks.
 */
package com.tellano.manager;

import com.tellano.utils.NotProguard;

import java.util.HashMap;

public interface PaymentManager extends NotProguard {

	public class PaymentRequest implements NotProguard {
		private String productId;
		private String productName;
		private String productDescription;
		private String currency;
		/**
		 * Both amounts are floats, so a price such as 0.99 is held as the nearest float, not
		 * exactly.
		 */
		private float amount;
		private float gameCoinAmount;
		/**
		 * Stays 0 unless setCount is called.
		 */
		private int count;
		private String serverId;
		private String gameUserId;
		private String gameUsername;
		private String gameExtra;
		// 额外信息，下单时以JSON发送
		private HashMap<String, String> extraMap;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductDescription() {
			return productDescription;
		}

		public void setProductDescription(String productDescription) {
			this.productDescription = productDescription;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public float getAmount() {
			return amount;
		}

		public void setAmount(float amount) {
			this.amount = amount;
		}

		public float getGameCoinAmount() {
			return gameCoinAmount;
		}

		public void setGameCoinAmount(float gameCoinAmount) {
			this.gameCoinAmount = gameCoinAmount;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getServerId() {
			return serverId;
		}

		public void setServerId(String serverId) {
			this.serverId = serverId;
		}

		public String getGameUserId() {
			return gameUserId;
		}

		public void setGameUserId(String gameUserId) {
			this.gameUserId = gameUserId;
		}

		public String getGameUsername() {
			return gameUsername;
		}

		public void setGameUsername(String gameUsername) {
			this.gameUsername = gameUsername;
		}

		public String getGameExtra() {
			return gameExtra;
		}

		public void setGameExtra(String gameExtra) {
			this.gameExtra = gameExtra;
		}

		public void putExtra(String key, String value) {
			// The map is created on first use, so a request without extras keeps extraMap null. A
			// repeated key overwrites the earlier value.
			if (extraMap == null) {
				extraMap = new HashMap<String, String>();
			}
			extraMap.put(key, value);
		}
	}
}
