/*
 * Describes one user profile: identity, region codes, media lists, call pricing, VIP and signature
 * dates, leaderboard entries and social counts. It is Serializable, so the whole profile can be
 * passed as one object. The boxed fields country, province, city, deposit and income read back as
 * 0 when unset, and portrait reads back as an empty string. getChargeValues resolves the chosen
 * charge against the charges list, and equals compares only uid.
 */
package com.obnotro.lane.entity;

import java.io.Serializable;
import java.util.List;

public class Broadcaster implements Serializable {

    public static final int SUB_VALID = 1;
    /**
     * Public, static and not final, so any code can change it, and the change is seen everywhere
     * it is read.
     */
    public static int USER_IS_SHOW = 2;

    private String uid;//uid
    private String portrait;
    private String photo;
    /**
     * Boxed so that an absent value can stay null; the getter turns null into 0.
     */
    private Integer country;//国
    private Integer province;//省
    private Integer city;//市
    private int state; //0：在线 1:隐身
    private boolean created;//是否新注册，创建，true未新用户
    private String nickname;//昵称
    private int auth;//认证等级
    /**
     * Compared against each Charges uid in getChargeValues and returned unchanged when none
     * matches, so it serves both as a lookup key and as the fallback value.
     */
    private int charge;
    private String intro;//自我介绍
    private int gender;// 1：男 0：女
    private String birthday;//生日
    private List<MediaEntity> photos;//图片
    private List<MediaEntity> videos;//视频
    /**
     * Boxed for the same reason as the region codes; getDeposit reads null as 0.
     */
    private Integer deposit;//保证金(非vip不用看)
    private int level; //等级
    private int status;
    private String effectiveDate;//签名有效期
    private int isValid;//签名是否有效
    private String beginDate;//签名刊登开始日期
    private String endDate;//刊登结束日期
    private boolean isDND; //免打扰
    //榜榜单排名
    private List<LeaderboardArr> leaderboardArr;
    private long registerTime;//注册时间
    private long vipEndTime; //vip过期时间
    private long totalInpour; //总点数
    private int like;
    //喜欢数
    private int likeCount = 0;
    //关注数
    private int followCount = 0;

    private String domain;
    private Integer income;//奖金(非vip不用看)
    /**
     * 用户自己设置的语音聊天价格
     */
    private int preferOnlineOption; //	在线语音聊报价：0=不接受语音聊
    private int preferOfflineOption; //离线语音聊报价：0=不提供语音聊
    private int followState;

    /**
     * Entries searched by getChargeValues; the first entry with a matching uid wins.
     */
    private List<Charges> charges;//语音通话报价列表数据
    private long lastActiveAt;// 上次活跃时间
    private int videoCount;// 视频个数


    public Broadcaster() {
    }

    public int getAuth() {
        return auth;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCharge() {
        return charge;
    }

    public List<Charges> getCharges() {
        return charges;
    }

    /**
     * Unboxes with 0 for null, so a caller can't tell an unset city from a real 0. The same
     * pattern applies to country, province, deposit and income.
     */
    public int getCity() {
        if (city != null) {
            return city.intValue();
        }
        return 0;
    }

    public int getCountry() {
        if (country != null) {
            return country.intValue();
        }
        return 0;
    }

    public int getDeposit() {
        if (deposit != null) {
            return deposit.intValue();
        }
        return 0;
    }

    public String getDomain() {
        return domain;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowState() {
        return followState;
    }

    public int getGender() {
        return gender;
    }

    public int getIncome() {
        if (income != null) {
            return income.intValue();
        }
        return 0;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsValid() {
        return isValid;
    }

    public long getLastActiveAt() {
        return lastActiveAt;
    }

    public List<LeaderboardArr> getLeaderboardArrs() {
        return leaderboardArr;
    }

    public int getLevel() {
        return level;
    }

    public int getLike() {
        return like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public List<MediaEntity> getPhotos() {
        return photos;
    }

    /**
     * Never returns null: an unset portrait comes back as an empty string, while getPhoto may
     * still return null.
     */
    public String getPortrait() {
        if (portrait != null) {
            return portrait;
        }
        return "";
    }

    public int getPreferOfflineOption() {
        return preferOfflineOption;
    }

    public int getPreferOnlineOption() {
        return preferOnlineOption;
    }

    /**
     * Reads the presents field, which is declared after the methods; Java lets a field be used
     * anywhere in its class body.
     */
    public List<MediaEntity> getPresents() {
        return presents;
    }

    public int getProvince() {
        if (province != null) {
            return province.intValue();
        }
        return 0;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalInpour() {
        return totalInpour;
    }

    public String getUid() {
        return uid;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public List<MediaEntity> getVideos() {
        return videos;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    /**
     * False until setActivated is called.
     */
    public boolean isActivated() {
        return activated;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isDND() {
        return isDND;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public void setCharges(List<Charges> charges) {
        this.charges = charges;
    }

    /**
     * The int is autoboxed, so after any set the getter returns that value and no longer the
     * null-to-0 default.
     */
    public void setCity(int city) {
        this.city = city;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public void setDND(boolean DND) {
        isDND = DND;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    /**
     * Takes an int though the field is long, so a value beyond int range cannot be passed through
     * this setter.
     */
    public void setLastActiveAt(int lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }

    public void setLeaderboardArrs(List<LeaderboardArr> leaderboardArr) {
        this.leaderboardArr = leaderboardArr;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhotos(List<MediaEntity> photos) {
        this.photos = photos;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPreferOfflineOption(int preferOfflineOption) {
        this.preferOfflineOption = preferOfflineOption;
    }

    public void setPreferOnlineOption(int preferOnlineOption) {
        this.preferOnlineOption = preferOnlineOption;
    }

    public void setPresents(List<MediaEntity> presents) {
        this.presents = presents;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalInpour(long totalInpour) {
        this.totalInpour = totalInpour;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVideos(List<MediaEntity> videos) {
        this.videos = videos;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    @Override
    public String toString() {
        // Boxed fields print raw here, so an unset city shows as null even though getCity returns
        // 0. The lists print through List.toString, which calls each element's toString.
        return "Broadcaster{" +
                "uid='" + uid + '\'' +
                ", portrait='" + portrait + '\'' +
                ", photo='" + photo + '\'' +
                ", country=" + country +
                ", province=" + province +
                ", city=" + city +
                ", state=" + state +
                ", created=" + created +
                ", nickname='" + nickname + '\'' +
                ", auth=" + auth +
                ", charge=" + charge +
                ", intro='" + intro + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", deposit=" + deposit +
                ", income=" + income +
                ", videoCount=" + videoCount +
                ", photos=" + photos +
                ", videos=" + videos +
                ", presents=" + presents +
                ", level=" + level +
                ", status=" + status +
                ", effectiveDate='" + effectiveDate + '\'' +
                ", isValid=" + isValid +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", leaderboardArr=" + leaderboardArr +
                ", preferOnlineOption=" + preferOnlineOption +
                ", preferOfflineOption=" + preferOfflineOption +
                ", lastActiveAt=" + lastActiveAt +
                ", registerTime=" + registerTime +
                ", activated=" + activated +
                ", vipEndTime=" + vipEndTime +
                ", totalInpour=" + totalInpour +
                ", likeCount=" + likeCount +
                ", domain='" + domain + '\'' +
                ", isDND=" + isDND +
                ", like=" + like +
                ", charges=" + charges +
                '}';
    }

    /**
     * Looks for the entry whose uid equals charge and returns that entry's value parsed as an int.
     * With no list, an empty list or no match, it returns charge itself. Example: charge 3 and an
     * entry with uid 3 and value "200" gives 200; if no entry has uid 3, it gives 3. A null or
     * non-numeric value throws NumberFormatException.
     */
    public int getChargeValues() {
        if (charges != null && charges.size() > 0) {
            for (Charges charge1 : charges) {
                if (charge1.getUid() == charge) {
                    return Integer.parseInt(charge1.getValue());
                }
            }
        }
        return charge;
    }

    /**
     * Declared here, after the methods that use them; placement within the class body does not
     * matter to Java.
     */
    private List<MediaEntity> presents;
    private boolean activated;//是否激活，true激活

    /**
     * Two profiles are equal when their classes are identical and their uid strings match, with
     * two null uids counting as equal; all other fields are ignored. The getClass check means an
     * instance of a subclass never equals a plain Broadcaster.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass())
            return false;

        final Broadcaster other = (Broadcaster) o;
        if (uid == null) {
            if (other.uid != null)
                return false;
        } else if (!uid.equals(other.uid))
            return false;
        return true;
    }

}
