/*
 * Serializable container for a forum listing payload. It can carry promotions, several forums and
 * one single forum, topic entries in both topics and top, typed list entries that wrap a topic
 * with a type tag, a Pager, and one advertisement slide borrowed from ShopMainBeanModel. Every
 * field starts null and is filled only through its setter, and no method derives or checks
 * anything. FourmDataBean, Pictures and Fourmlist are static and can be built alone, while Fourms
 * and Promotion are inner classes tied to a ForumData instance.
 */
package com.obvetor.yosr.model;

import java.io.Serializable;
import java.util.List;

public class ForumData implements Serializable {
	
	/**
	 * Each element is an inner-class Promotion, bound to an enclosing ForumData.
	 */
	private List<Promotion> promotion;
	/**
	 * Several forums, as opposed to the single forum held in the next field.
	 */
	private List<Fourms> fourms;
	/**
	 * Uses the same Fourms type as the fourms list; the two are set independently and nothing
	 * links them.
	 */
	private Fourms forum;
	/**
	 * topics and top share the FourmDataBean type; nothing here relates their entries or removes
	 * duplicates between them.
	 */
	private List<FourmDataBean> topics;
	/**
	 * Each Fourmlist pairs a type string with one FourmDataBean; the type is stored but never read
	 * in this class.
	 */
	private List<Fourmlist> list;
	private List<FourmDataBean> top;
	private Pager pager;
	/**
	 * Slide is nested two levels inside ShopMainBeanModel, so a Slide can only be created through
	 * a ShopMainBeanModel.Data instance.
	 */
	private ShopMainBeanModel.Data.Slide adv;//广告

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	
	
	
	
	public Pager getPager() {
		return pager;
	}

	public void setFourms(List<Fourms> fourms) {
		this.fourms = fourms;
	}

	public List<Fourms> getFourms() {
		return fourms;
	}


	public List<FourmDataBean> getTopics() {
		return topics;
	}

	public void setTopics(List<FourmDataBean> topics) {
		this.topics = topics;
	}




	public List<Promotion> getPromotion() {
		return promotion;
	}

	public void setPromotion(List<Promotion> promotion) {
		this.promotion = promotion;
	}

	public List<Fourmlist> getList() {
		return list;
	}

	public void setList(List<Fourmlist> list) {
		this.list = list;
	}

	public List<FourmDataBean> getTop() {
		return top;
	}

	public void setTop(List<FourmDataBean> top) {
		this.top = top;
	}

	public Fourms getForum() {
		return forum;
	}

	public void setForum(Fourms forum) {
		this.forum = forum;
	}

	public ShopMainBeanModel.Data.Slide getAdv() {
		return adv;
	}

	public void setAdv(ShopMainBeanModel.Data.Slide adv) {
		this.adv = adv;
	}

	
	
	/**
	 * Prints every field, in an order that differs from declaration order, and calls toString on
	 * each nested value, so long lists give long output.
	 */
	@Override
	public String toString() {
		return "ForumData [topics=" + topics + ", list=" + list + ", top=" + top + ", pager=" + pager + ", promotion="
				+ promotion + ", fourms=" + fourms + ", forum=" + forum+ ", adv=" + adv+"]";
	}


	/**
	 * Fourms is a non-static inner class, so it holds a reference to its enclosing ForumData and
	 * cannot be built without one; it is serialized with it.
	 */
	public class Fourms implements Serializable {

		private String forum_id;
		private String name;
		private String icon;
		/**
		 * A plain string here, unlike ForumData.topics, which is a list of FourmDataBean.
		 */
		private String topics;
		/**
		 * Kept as raw text; nothing here parses or checks its format.
		 */
		private String color;
		private String description;

		public void setForum_id(String forum_id) {
			this.forum_id = forum_id;
		}

		public String getForum_id() {
			return forum_id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getIcon() {
			return icon;
		}

		public void setTopics(String topics) {
			this.topics = topics;
		}

		public String getTopics() {
			return topics;
		}

		
		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		/**
		 * Includes all six fields of the forum.
		 */
		@Override
		public String toString() {
			return "Fourms [forum_id=" + forum_id + ", name=" + name + ", icon=" + icon + ", topics=" + topics
					+ ", color=" + color+ ", description="+ description+"]";
		}

	}

	/**
	 * Static nested, so it can be created without a ForumData; ShopMyCollectStroyData reuses it as
	 * its list element type.
	 */
	public static class FourmDataBean implements Serializable {
		/**
		 * Starts as "0" rather than null, so a bean whose my_praise is never set still reports
		 * "0"; my_favorite follows the same rule.
		 */
		private String my_praise = "0";
		private String my_favorite = "0";
		
		public String getMy_praise() {
			return my_praise;
		}

		public void setMy_praise(String my_praise) {
			this.my_praise = my_praise;
		}

		public String getMy_favorite() {
			return my_favorite;
		}

		public void setMy_favorite(String my_favorite) {
			this.my_favorite = my_favorite;
		}

		private String source_id;
		private String forum_id;
		private String title;
		private String pre_word;
		private String forum_name;
		/**
		 * The is_ flags, like the comments and praises counts, are held as strings and are never
		 * converted to numbers or booleans in this class.
		 */
		private String is_hot;
		private String is_top;
		private String is_digest;
		private String is_editor;
		private String description;
		private String comments;
		private String praises;
		private String lastreply;
		private String username;
		private String avatar;
		/**
		 * Each element is a static Pictures holding small and normal strings plus width and height
		 * as text.
		 */
		private List<Pictures> pictures;
		private String url;
		private String subtitle;
		private String urltype;
		private String image;
		private String content;

		public void setSource_id(String source_id) {
			this.source_id = source_id;
		}

		public String getSource_id() {
			return source_id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setForum_name(String forum_name) {
			this.forum_name = forum_name;
		}

		public String getForum_name() {
			return forum_name;
		}

		public void setIs_hot(String is_hot) {
			this.is_hot = is_hot;
		}

		public String getIs_hot() {
			return is_hot;
		}

		public void setIs_top(String is_top) {
			this.is_top = is_top;
		}

		public String getIs_top() {
			return is_top;
		}

		public void setIs_digest(String is_digest) {
			this.is_digest = is_digest;
		}

		public String getIs_digest() {
			return is_digest;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		public String getComments() {
			return comments;
		}

		public void setPraises(String praises) {
			this.praises = praises;
		}

		public String getPraises() {
			return praises;
		}

		public void setLastreply(String lastreply) {
			this.lastreply = lastreply;
		}

		public String getLastreply() {
			return lastreply;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public List<Pictures> getPictures() {
			return pictures;
		}

		public void setPictures(List<Pictures> pictures) {
			this.pictures = pictures;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getForum_id() {
			return forum_id;
		}

		public void setForum_id(String forum_id) {
			this.forum_id = forum_id;
		}

		public String getPre_word() {
			return pre_word;
		}

		public void setPre_word(String pre_word) {
			this.pre_word = pre_word;
		}

		public String getIs_editor() {
			return is_editor;
		}

		public void setIs_editor(String is_editor) {
			this.is_editor = is_editor;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public String getUrltype() {
			return urltype;
		}

		public void setUrltype(String urltype) {
			this.urltype = urltype;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		/**
		 * Lists every field, ending with my_praise and my_favorite, and expands pictures through
		 * each Pictures.toString.
		 */
		@Override
		public String toString() {
			return "FourmDataBean [source_id=" + source_id + ", forum_id=" + forum_id + ", title=" + title
					+ ", pre_word=" + pre_word + ", forum_name=" + forum_name + ", is_hot=" + is_hot + ", is_top="
					+ is_top + ", is_digest=" + is_digest + ", is_editor=" + is_editor + ", description="
					+ description + ", comments=" + comments + ", praises=" + praises + ", lastreply=" + lastreply
					+ ", username=" + username + ", avatar=" + avatar + ", pictures=" + pictures + ", url=" + url
					+ ", subtitle=" + subtitle + ", urltype=" + urltype + ", image=" + image + ", content=" + content
					+ ", my_praise=" + my_praise + ", my_favorite=" + my_favorite + "]";
		}


	}

	/**
	 * Static nested image entry; width and height are text, so a caller must parse them before any
	 * arithmetic.
	 */
	public static class Pictures implements Serializable {

		private String small;
		private String normal;
		private String width;
		private String height;

		public void setSmall(String small) {
			this.small = small;
		}

		public String getSmall() {
			return small;
		}

		public void setNormal(String normal) {
			this.normal = normal;
		}

		public String getNormal() {
			return normal;
		}

		public String getWidth() {
			return width;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		@Override
		public String toString() {
			return "Pictures [small=" + small + ", normal=" + normal + ", width=" + width + ", height=" + height + "]";
		}

	}

	/**
	 * Non-static inner class, serialized with its enclosing ForumData.
	 */
	public class Promotion implements Serializable {

		/**
		 * All three values are strings; type is stored as given, and no fixed set of values is
		 * checked here.
		 */
		private String id;
		private String title;
		private String type;
		
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "Promotion [type=" + type + ", title=" + title + ", id=" + id + "]";
		}
		

	}

	/**
	 * Static wrapper with public fields and no accessors, pairing a type tag with one
	 * FourmDataBean.
	 */
	public static class Fourmlist implements Serializable{

		public String type;
		/**
		 * The same bean type used by the topics and top lists.
		 */
		public FourmDataBean data;
		
		@Override
		public String toString() {
			return "Fourmlist [type=" + type + ", data=" + data + "]";
		}
		

	}
	}
