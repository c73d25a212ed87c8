/*
 * Holds a user account record in two parts: an outer part with a code, a message and one Data
 * object, and an inner Data class that carries the account's personal details, contact data and
 * status flags as strings. The outer fields are public and also have getters and setters, so
 * either route can change them, and neither route checks the value. Data is a non-static inner
 * class, so each instance is tied to an enclosing UserAccountBean. Flags such as hasPassword or
 * isWxBind are strings, not booleans, and nothing here fixes which text means yes.
 */
package com.fentelor.bean;

/**
 * Neither this class nor Data implements Serializable or Parcelable, so instances are plain
 * in-memory objects.
 */
public class UserAccountBean {
	 /**
	  * Because these fields are public, a direct assignment skips the setters, which in any case
	  * only store the value.
	  */
	 public String code;
	    public Data data;
	    public String message;
	    public String getCode()
	    {
	        return code;
	    }
	    public void setCode(String code)
	    {
	        this.code = code;
	    }
	    public String getMessage()
	    {
	        return message;
	    }
	    public void setMessage(String message)
	    {
	        this.message = message;
	    }
	    /**
	     * Returns the held Data as it is, which is null until setData is called or the field is
	     * assigned.
	     */
	    public Data getData()
	    {
	        return data;
	    }
	    public void setData(Data data)
	    {
	        this.data = data;
	    }
	    /**
	     * Being final, Data cannot be subclassed. Being non-static, it must be created from an
	     * outer instance, as in bean.new Data(), and it keeps a hidden reference to that
	     * UserAccountBean.
	     */
	    public final class Data
	    {

	        /**
	         * All 27 fields are private Strings with no initializer, so each reads as null until
	         * its setter runs.
	         */
	        private String address;
	        private String auth;
	        private String autoSign;
	        private String autoTransferSign;
	        private String card;
	        private String certificationPhone;
	        private String email;
	        private String hasAddress;
	        private String hasPassword;
	        private String hasTradePassword;
	        private String headImgPath;
	        private String idNumber;
	        private String inteval;
	        /**
	         * auth and isAuth, autoSign and isAutoSign, and autoTransferSign and
	         * isAutoTransferSign are separate fields; setting one never changes its partner.
	         */
	        private String isAuth;
	        private String isAutoSign;
	        private String isAutoTransferSign;
	        private String isEmailBind;
	        private String isNewUser;
	        private String isWxBind;
	        private String latestLoginInfo;
	        /**
	         * maskedPhone and phone are independent fields; nothing here derives the masked form
	         * from the full number.
	         */
	        private String maskedPhone;
	        private String name;
	        private String nickName;
	        private String phone;
	        /**
	         * receiptAddressCount is a count held as a string, so it must be parsed before any
	         * comparison or arithmetic, and hasAddress is not kept in step with it.
	         */
	        private String receiptAddressCount;
	        private String refunding;
	        private String riskResult;

			/**
			 * Setters store exactly what they receive, null included, and getters return it
			 * unchanged.
			 */
			public String getCertificationPhone() {
				return certificationPhone;
			}

			public void setCertificationPhone(String certificationPhone) {
				this.certificationPhone = certificationPhone;
			}

			public String getHasAddress() {
				return hasAddress;
			}

			public void setHasAddress(String hasAddress)
			{
				this.hasAddress = hasAddress;
			}
			public String getMaskedPhone()
			{
				return maskedPhone;
			}
			public void setMaskedPhone(String maskedPhone)
			{
				this.maskedPhone = maskedPhone;
			}
			public String getReceiptAddressCount()
			{
				return receiptAddressCount;
			}
			public void setReceiptAddressCount(String receiptAddressCount)
			{
				this.receiptAddressCount = receiptAddressCount;
			}
			
	        public String getAuth()
	        {
	            return auth;
	        }
	        public void setAuth(String auth)
	        {
	            this.auth = auth;
	        }
	        public String getRefunding()
	        {
	            return refunding;
	        }
	        public void setRefunding(String refunding)
	        {
	            this.refunding = refunding;
	        }
	        public String getHasPassword()
	        {
	            return hasPassword;
	        }
	        public void setHasPassword(String hasPassword)
	        {
	            this.hasPassword = hasPassword;
	        }
	        public String getAutoSign()
	        {
	            return autoSign;
	        }
	        public void setAutoSign(String autoSign) 
	        {
	            this.autoSign = autoSign;
	        }
	        public String getIdNumber()
	        {
	            return idNumber;
	        }
	        public void setIdNumber(String idNumber)
	        {
	            this.idNumber = idNumber;
	        }
	        public String getIsAuth()
	        {
	            return isAuth;
	        }
	        public void setIsAuth(String isAuth)
	        {
	            this.isAuth = isAuth;
	        }
	        public String getRiskResult()
	        {
	            return riskResult;
	        }
	        public void setRiskResult(String riskResult)
	        {
	            this.riskResult = riskResult;
	        }
	        public String getEmail()
	        {
	            return email;
	        }
	        public void setEmail(String email) 
	        {
	            this.email = email;
	        }
	        public String getAddress()
	        {
	            return address;
	        }
	        public void setAddress(String address) 
	        {
	            this.address = address;
	        }
	        public String getNickName() 
	        {
	            return nickName;
	        }
	        public void setNickName(String nickName)
	        {
	            this.nickName = nickName;
	        }
	        public String getIsAutoTransferSign()
	        {
	            return isAutoTransferSign;
	        }
	        public void setIsAutoTransferSign(String isAutoTransferSign)
	        {
	            this.isAutoTransferSign = isAutoTransferSign;
	        }
	        public String getIsNewUser()
	        {
	            return isNewUser;
	        }
	        public void setIsNewUser(String isNewUser) {
	            this.isNewUser = isNewUser;
	        }
	        public String getIsAutoSign() 
	        {
	            return isAutoSign;
	        }
	        public void setIsAutoSign(String isAutoSign)
	        {
	            this.isAutoSign = isAutoSign;
	        }
	        public String getIsWxBind() 
	        {
	            return isWxBind;
	        }
	        public void setIsWxBind(String isWxBind) 
	        {
	            this.isWxBind = isWxBind;
	        }
	        public String getAutoTransferSign()
	        {
	            return autoTransferSign;
	        }
	        public void setAutoTransferSign(String autoTransferSign)
	        {
	            this.autoTransferSign = autoTransferSign;
	        }
	        public String getPhone()
	        {
	            return phone;
	        }
	        public void setPhone(String phone) 
	        {
	            this.phone = phone;
	        }
	        public String getLatestLoginInfo()
	        {
	            return latestLoginInfo;
	        }
	        public void setLatestLoginInfo(String latestLoginInfo)
	        {
	            this.latestLoginInfo = latestLoginInfo;
	        }
	        public String getHeadImgPath() 
	        {
	            return headImgPath;
	        }
	        public void setHeadImgPath(String headImgPath)
	        {
	            this.headImgPath = headImgPath;
	        }
	        public String getIsEmailBind()
	        {
	            return isEmailBind;
	        }
	        public void setIsEmailBind(String isEmailBind)
	        {
	            this.isEmailBind = isEmailBind;
	        }
	        public String getName()
	        {
	            return name;
	        }
	        public void setName(String name)
	        {
	            this.name = name;
	        }
	        public String getHasTradePassword() 
	        {
	            return hasTradePassword;
	        }
	        public void setHasTradePassword(String hasTradePassword) 
	        {
	            this.hasTradePassword = hasTradePassword;
	        }
	        public String getCard() 
	        {
	            return card;
	        }
	        public void setCard(String card)
	        {
	            this.card = card;
	        }
	        public String getInteval() 
	        {
	            return inteval;
	        }
	        public void setInteval(String inteval) 
	        {
	            this.inteval = inteval;
	        }
	        
	    }
	}
