/*
 * Holds InviteRequest, the caption, message and target link that ThirdPlatform.requestInvite
 * takes. Each field starts null, and its setter stores the value unchanged.
 */
package com.tellano.manager;

import com.tellano.utils.NotProguard;

public interface InviteManager extends NotProguard {

	public class InviteRequest implements NotProguard {
		private String caption;
		private String message;
		private String targetLink;

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getTargetLink() {
			return targetLink;
		}

		public void setTargetLink(String targetLink) {
			this.targetLink = targetLink;
		}
	}
}
