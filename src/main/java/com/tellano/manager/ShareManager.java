/*
 * Holds ShareRequest, which ThirdPlatform.requestShare takes: a caption, a description, a target
 * link and a picture link. Each field starts null, and its setter stores the value unchanged, with
 * no check on link format.
 */
package com.tellano.manager;

import com.tellano.utils.NotProguard;

public interface ShareManager extends NotProguard {

	public class ShareRequest implements NotProguard {
		private String caption;
		private String description;
		private String targetLink;
		private String pictureLink;

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTargetLink() {
			return targetLink;
		}

		public void setTargetLink(String targetLink) {
			this.targetLink = targetLink;
		}

		public String getPictureLink() {
			return pictureLink;
		}

		public void setPictureLink(String pictureLink) {
			this.pictureLink = pictureLink;
		}
	}
}
