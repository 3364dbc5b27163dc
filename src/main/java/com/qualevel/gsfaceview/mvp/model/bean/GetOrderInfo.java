/*
 * Holds one tree of String values that is reached only through getters and setters, with no logic
 * beyond storing and returning references. The root carries a code string and one OrderinfoBean.
 * That bean links a single BaseinfoBean, CarmanBean, MateBean, CarBean and AdvanceBean, plus a
 * list of AssureBean. CarmanBean, MateBean and AssureBean each split again into base and work
 * parts, and CarmanBean also holds house data and a list of UrgencyBean. Every link starts as null
 * and stays null until its setter runs, so a parent must be set before anything is read through
 * it.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level response holder. This outer class and every nested bean class implement Serializable,
 * so an instance with a non-null orderinfo can be written through ObjectOutputStream. A new nested
 * type needs Serializable too before such an instance can go into a Bundle or Intent as a
 * Serializable.
 */
public class GetOrderInfo implements Serializable {

    /**
     * Stored as plain text with no validation, so null, an empty string or any other value is kept
     * and handed back unchanged. If a caller compares it with a number, it must parse it first:
     * Integer.parseInt("200") gives 200, while parseInt on null or "" throws
     * NumberFormatException.
     */
    private String code;

    /**
     * All of the nested data hangs off this one reference, which is null on a new instance. A
     * chain such as getOrderinfo().getBaseinfo() throws NullPointerException until setOrderinfo
     * has stored a non-null bean.
     */
    private OrderinfoBean orderinfo;

    public String getCode() {
        return code;
    }

    /**
     * Like every setter in this file, it assigns without any check. The last call wins, and
     * passing null clears the value.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored object itself, not a copy. Changes made through the returned bean are
     * seen by every other holder of this GetOrderInfo.
     */
    public OrderinfoBean getOrderinfo() {
        return orderinfo;
    }

    /**
     * Keeps the caller's reference directly. If the caller later changes that same OrderinfoBean,
     * the change shows through here because no copy is taken.
     */
    public void setOrderinfo(OrderinfoBean orderinfo) {
        this.orderinfo = orderinfo;
    }

    /**
     * A static nested class, so it holds no hidden reference to an enclosing GetOrderInfo and can
     * be built alone as new GetOrderInfo.OrderinfoBean(); the same holds for every nested class
     * below. No class here declares serialVersionUID, so the JVM computes one from each class's
     * shape. Adding, removing or retyping a field or a non-private method changes that number, and
     * bytes written before the change then fail to read back with InvalidClassException.
     */
    public static class OrderinfoBean implements Serializable {

        /**
         * No constructor is declared anywhere in this file, so the implicit public no-argument one
         * leaves this and every other field null until a setter runs.
         */
        private BaseinfoBean baseinfo;

        public BaseinfoBean getBaseinfo() {
            return baseinfo;
        }

        public void setBaseinfo(BaseinfoBean baseinfo) {
            this.baseinfo = baseinfo;
        }

        /**
         * Returns null until setCarman runs. Like every getter here, it hands back the live
         * object, so edits made through it change this bean.
         */
        public CarmanBean getCarman() {
            return carman;
        }

        public void setCarman(CarmanBean carman) {
            this.carman = carman;
        }

        public MateBean getMate() {
            return mate;
        }

        public void setMate(MateBean mate) {
            this.mate = mate;
        }

        public CarBean getCar() {
            return car;
        }

        public void setCar(CarBean car) {
            this.car = car;
        }

        public AdvanceBean getAdvance() {
            return advance;
        }

        public void setAdvance(AdvanceBean advance) {
            this.advance = advance;
        }

        /**
         * Returns the list object itself, so adding or removing entries through the result changes
         * this bean. When setAssure was never called the result is null, not an empty list, and
         * iterating it throws NullPointerException.
         */
        public List<AssureBean> getAssure() {
            return assure;
        }

        /**
         * Stores the caller's list without copying or filtering. Duplicate entries, null elements
         * and an empty list are all kept exactly as given, and later edits the caller makes to
         * that same list show through.
         */
        public void setAssure(List<AssureBean> assure) {
            this.assure = assure;
        }

        /**
         * These five links are declared after their accessors. Their position in the class body
         * makes no difference to the getters and setters above, which reach them by name.
         */
        private CarmanBean carman;
        private MateBean mate;
        private CarBean car;
        private AdvanceBean advance;
        /**
         * Declared as the List interface, which does not itself extend Serializable, so whether
         * ObjectOutputStream can write this bean depends on the concrete list stored here. An
         * ArrayList works; a list class that is not Serializable makes writeObject throw
         * NotSerializableException.
         */
        private List<AssureBean> assure;

        /**
         * A flat holder of twenty-two String fields with no nested beans and no derived values.
         * Text such as selltime or suggestvisittime is kept exactly as set, so sorting or
         * comparing these values means parsing them first and deciding how null or empty ones are
         * treated.
         */
        public static class BaseinfoBean implements Serializable {
            private String orderid;
            private String loanid;
            private String ordernumber;
            private String producttype;
            private String subproducttype;
            private String creditofficer;
            private String departmentmanager;
            private String department;
            /**
             * Under JavaBeans naming, getComapnay and setComapnay form a property called comapnay,
             * which matches this field. A rename must change the field and both accessors together
             * to keep that match.
             */
            private String comapnay;
            private String businessfrom;
            private String selltime;
            private String bankname;
            private String bankid;
            private String deler;
            private String delerid;
            private String delerw;
            private String insurecompany;
            private String insurecompanyid;
            private String suggestvisittime;
            private String remark;
            /**
             * insureman and insuremanid are set independently, so nothing keeps them in step.
             * Setting one leaves the other as it was, possibly null.
             */
            private String insureman;
            private String insuremanid;

            public String getInsureman() {
                return insureman;
            }

            public void setInsureman(String insureman) {
                this.insureman = insureman;
            }

            public String getInsuremanid() {
                return insuremanid;
            }

            public void setInsuremanid(String insuremanid) {
                this.insuremanid = insuremanid;
            }

            /**
             * This remark belongs to BaseinfoBean alone. CarmanBean, MateBean, AdvanceBean and
             * AssureBean each have their own separate remark field, and setting one never changes
             * another.
             */
            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getSuggestvisittime() {
                return suggestvisittime;
            }

            public void setSuggestvisittime(String suggestvisittime) {
                this.suggestvisittime = suggestvisittime;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getLoanid() {
                return loanid;
            }

            public void setLoanid(String loanid) {
                this.loanid = loanid;
            }

            public String getOrdernumber() {
                return ordernumber;
            }

            public void setOrdernumber(String ordernumber) {
                this.ordernumber = ordernumber;
            }

            public String getProducttype() {
                return producttype;
            }

            public void setProducttype(String producttype) {
                this.producttype = producttype;
            }

            public String getSubproducttype() {
                return subproducttype;
            }

            public void setSubproducttype(String subproducttype) {
                this.subproducttype = subproducttype;
            }

            public String getCreditofficer() {
                return creditofficer;
            }

            public void setCreditofficer(String creditofficer) {
                this.creditofficer = creditofficer;
            }

            public String getDepartmentmanager() {
                return departmentmanager;
            }

            public void setDepartmentmanager(String departmentmanager) {
                this.departmentmanager = departmentmanager;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            public String getComapnay() {
                return comapnay;
            }

            public void setComapnay(String comapnay) {
                this.comapnay = comapnay;
            }

            public String getBusinessfrom() {
                return businessfrom;
            }

            public void setBusinessfrom(String businessfrom) {
                this.businessfrom = businessfrom;
            }

            public String getSelltime() {
                return selltime;
            }

            public void setSelltime(String selltime) {
                this.selltime = selltime;
            }

            public String getBankname() {
                return bankname;
            }

            public void setBankname(String bankname) {
                this.bankname = bankname;
            }

            public String getBankid() {
                return bankid;
            }

            public void setBankid(String bankid) {
                this.bankid = bankid;
            }

            public String getDeler() {
                return deler;
            }

            public void setDeler(String deler) {
                this.deler = deler;
            }

            public String getDelerid() {
                return delerid;
            }

            public void setDelerid(String delerid) {
                this.delerid = delerid;
            }

            public String getDelerw() {
                return delerw;
            }

            public void setDelerw(String delerw) {
                this.delerw = delerw;
            }

            public String getInsurecompany() {
                return insurecompany;
            }

            public void setInsurecompany(String insurecompany) {
                this.insurecompany = insurecompany;
            }

            public String getInsurecompanyid() {
                return insurecompanyid;
            }

            public void setInsurecompanyid(String insurecompanyid) {
                this.insurecompanyid = insurecompanyid;
            }
        }

        /**
         * Unlike MateBean and AssureBean, this branch adds a HouseBean and a list of UrgencyBean
         * next to its base, work and remark parts. Each part starts as null and is filled by its
         * own setter.
         */
        public static class CarmanBean implements Serializable {
            private BaseBean base;
            private HouseBean house;
            private String remark;
            private WorkBean work;
            /**
             * Null until setUrgency runs. A null list and an empty list are different states, and
             * callers that loop over getUrgency() without a null test throw NullPointerException
             * in the first one.
             */
            private List<UrgencyBean> urgency;

            public BaseBean getBase() {
                return base;
            }

            public void setBase(BaseBean base) {
                this.base = base;
            }

            public HouseBean getHouse() {
                return house;
            }

            public void setHouse(HouseBean house) {
                this.house = house;
            }

            public WorkBean getWork() {
                return work;
            }

            public void setWork(WorkBean work) {
                this.work = work;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * Returns the stored list itself, so entries added or removed through it change this
             * CarmanBean directly.
             */
            public List<UrgencyBean> getUrgency() {
                return urgency;
            }

            /**
             * Stored without copying. If the caller keeps a reference to the same list and edits
             * it later, those edits appear here.
             */
            public void setUrgency(List<UrgencyBean> urgency) {
                this.urgency = urgency;
            }

            /**
             * Has the widest field set of the three base types. It holds sex, fixedphone,
             * marriagestatus, realaddress and driveyear, which BaseBeanX lacks, while BaseBeanXX
             * lacks currentaddress and adds relationship. The three are unrelated types, so code
             * written for one cannot take another without copying fields across one setter at a
             * time.
             */
            public static class BaseBean implements Serializable {
                private String name;
                private String sex;
                /**
                 * Kept as a String, so an age of 35 arrives as "35". A numeric check needs
                 * Integer.parseInt, which throws NumberFormatException for null, "" or text such
                 * as "35 years".
                 */
                private String age;
                private String diploma;
                private String idnumber;
                private String idbelongto;
                private String province;
                private String city;
                private String county;
                private String phone;
                private String phonesite;
                private String fixedphone;
                private String marriagestatus;
                private String currentaddress;
                private String realaddress;
                private String driveyear;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getDiploma() {
                    return diploma;
                }

                public void setDiploma(String diploma) {
                    this.diploma = diploma;
                }

                public String getIdnumber() {
                    return idnumber;
                }

                public void setIdnumber(String idnumber) {
                    this.idnumber = idnumber;
                }

                public String getIdbelongto() {
                    return idbelongto;
                }

                public void setIdbelongto(String idbelongto) {
                    this.idbelongto = idbelongto;
                }

                public String getProvince() {
                    return province;
                }

                public void setProvince(String province) {
                    this.province = province;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getCounty() {
                    return county;
                }

                public void setCounty(String county) {
                    this.county = county;
                }

                /**
                 * phone and fixedphone are separate fields with separate accessors. Setting one
                 * leaves the other unchanged, so a caller that wants both filled must call both
                 * setters.
                 */
                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getPhonesite() {
                    return phonesite;
                }

                public void setPhonesite(String phonesite) {
                    this.phonesite = phonesite;
                }

                public String getMarriagestatus() {
                    return marriagestatus;
                }

                public void setMarriagestatus(String marriagestatus) {
                    this.marriagestatus = marriagestatus;
                }

                public String getCurrentaddress() {
                    return currentaddress;
                }

                public void setCurrentaddress(String currentaddress) {
                    this.currentaddress = currentaddress;
                }

                public String getFixedphone() {
                    return fixedphone;
                }

                public void setFixedphone(String fixedphone) {
                    this.fixedphone = fixedphone;
                }

                public String getRealaddress() {
                    return realaddress;
                }

                public void setRealaddress(String realaddress) {
                    this.realaddress = realaddress;
                }

                public String getDriveyear() {
                    return driveyear;
                }

                public void setDriveyear(String driveyear) {
                    this.driveyear = driveyear;
                }
            }

            /**
             * Six of its seven fields are declared at the top and housingproperty at the very
             * bottom. Its getter and setter sit between relationship and area, and the placement
             * has no effect on behaviour.
             */
            public static class HouseBean implements Serializable {
                private String owner;
                private String relationship;
                private String area;
                /**
                 * This field shares its name with CarBean's loanmoney, and monthpay likewise
                 * appears in both classes, but each is a separate field in a separate class.
                 * Setting the value on a HouseBean never changes the CarBean one.
                 */
                private String loanmoney;
                private String loanage;
                private String monthpay;

                public String getOwner() {
                    return owner;
                }

                public void setOwner(String owner) {
                    this.owner = owner;
                }

                public String getRelationship() {
                    return relationship;
                }

                public void setRelationship(String relationship) {
                    this.relationship = relationship;
                }

                /**
                 * Reads housingproperty, which is declared at the end of this class. Java resolves
                 * a field regardless of where it is written in the body.
                 */
                public String getHousingproperty() {
                    return housingproperty;
                }

                public void setHousingproperty(String housingproperty) {
                    this.housingproperty = housingproperty;
                }

                public String getArea() {
                    return area;
                }

                public void setArea(String area) {
                    this.area = area;
                }

                public String getLoanmoney() {
                    return loanmoney;
                }

                public void setLoanmoney(String loanmoney) {
                    this.loanmoney = loanmoney;
                }

                public String getLoanage() {
                    return loanage;
                }

                public void setLoanage(String loanage) {
                    this.loanage = loanage;
                }

                public String getMonthpay() {
                    return monthpay;
                }

                public void setMonthpay(String monthpay) {
                    this.monthpay = monthpay;
                }

                private String housingproperty;
            }

            /**
             * Has socialsecurity and assetcert, the two fields that WorkBeanX and WorkBeanXX lack.
             * All three share the other eight field names but remain distinct types.
             */
            public static class WorkBean implements Serializable {
                private String worknature;
                private String companyname;
                private String companyaddress;
                private String industry;
                private String vocation;
                private String workage;
                /**
                 * Text, not a number. Adding two incomes held as "5000" and "3000" needs each one
                 * parsed first, giving 8000; joining the strings directly would give "50003000".
                 */
                private String monthincome;
                private String incomefrom;
                private String socialsecurity;
                private String assetcert;

                public String getWorknature() {
                    return worknature;
                }

                public void setWorknature(String worknature) {
                    this.worknature = worknature;
                }

                public String getCompanyname() {
                    return companyname;
                }

                public void setCompanyname(String companyname) {
                    this.companyname = companyname;
                }

                public String getCompanyaddress() {
                    return companyaddress;
                }

                public void setCompanyaddress(String companyaddress) {
                    this.companyaddress = companyaddress;
                }

                public String getIndustry() {
                    return industry;
                }

                public void setIndustry(String industry) {
                    this.industry = industry;
                }

                public String getVocation() {
                    return vocation;
                }

                public void setVocation(String vocation) {
                    this.vocation = vocation;
                }

                public String getWorkage() {
                    return workage;
                }

                public void setWorkage(String workage) {
                    this.workage = workage;
                }

                public String getMonthincome() {
                    return monthincome;
                }

                public void setMonthincome(String monthincome) {
                    this.monthincome = monthincome;
                }

                public String getIncomefrom() {
                    return incomefrom;
                }

                public void setIncomefrom(String incomefrom) {
                    this.incomefrom = incomefrom;
                }

                public String getSocialsecurity() {
                    return socialsecurity;
                }

                public void setSocialsecurity(String socialsecurity) {
                    this.socialsecurity = socialsecurity;
                }

                public String getAssetcert() {
                    return assetcert;
                }

                public void setAssetcert(String assetcert) {
                    this.assetcert = assetcert;
                }
            }

            /**
             * One entry of CarmanBean's urgency list. No equals or hashCode override exists, so
             * Object's identity versions apply: two entries with equal fields are still unequal,
             * and List.contains or a HashSet finds only the very same instance, which means
             * duplicates are never merged.
             */
            public static class UrgencyBean implements Serializable {
                private String relationship;
                private String name;
                private String fixedphone;
                private String phone;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getFixedphone() {
                    return fixedphone;
                }

                public void setFixedphone(String fixedphone) {
                    this.fixedphone = fixedphone;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getRelationship() {
                    return relationship;
                }

                public void setRelationship(String relationship) {
                    this.relationship = relationship;
                }
            }
        }

        /**
         * Uses the same three-part layout as AssureBean (base, work and remark), but with its own
         * BaseBeanX and WorkBeanX types. It is held as a single instance rather than in a list.
         */
        public static class MateBean implements Serializable {

            /**
             * Null on a new MateBean. A call such as getMate().getBase().getName() throws
             * NullPointerException unless both the mate and its base have been set first.
             */
            private BaseBeanX base;
            private String remark;
            private WorkBeanX work;

            public BaseBeanX getBase() {
                return base;
            }

            public void setBase(BaseBeanX base) {
                this.base = base;
            }

            public WorkBeanX getWork() {
                return work;
            }

            public void setWork(WorkBeanX work) {
                this.work = work;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * Holds eleven String fields. Data copied from a BaseBean into this type loses sex,
             * fixedphone, marriagestatus, realaddress and driveyear, because this class has
             * nowhere to keep them.
             */
            public static class BaseBeanX implements Serializable {
                private String name;
                private String age;
                private String diploma;
                private String province;
                private String city;
                private String county;
                private String idnumber;
                private String idbelongto;
                private String phone;
                private String phonesite;
                private String currentaddress;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getDiploma() {
                    return diploma;
                }

                public void setDiploma(String diploma) {
                    this.diploma = diploma;
                }

                public String getProvince() {
                    return province;
                }

                public void setProvince(String province) {
                    this.province = province;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getCounty() {
                    return county;
                }

                public void setCounty(String county) {
                    this.county = county;
                }

                public String getIdnumber() {
                    return idnumber;
                }

                public void setIdnumber(String idnumber) {
                    this.idnumber = idnumber;
                }

                public String getIdbelongto() {
                    return idbelongto;
                }

                public void setIdbelongto(String idbelongto) {
                    this.idbelongto = idbelongto;
                }

                /**
                 * The getters and setters here follow a different order from the field
                 * declarations. Order in the class body has no effect on which field each accessor
                 * reads or writes.
                 */
                public String getCurrentaddress() {
                    return currentaddress;
                }

                public void setCurrentaddress(String currentaddress) {
                    this.currentaddress = currentaddress;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getPhonesite() {
                    return phonesite;
                }

                public void setPhonesite(String phonesite) {
                    this.phonesite = phonesite;
                }
            }

            /**
             * Has exactly the same eight field names as WorkBeanXX, yet the two are distinct
             * types. An instance of one cannot be assigned to a variable of the other, and a cast
             * between them throws ClassCastException.
             */
            public static class WorkBeanX implements Serializable {
                private String companyname;
                private String companyaddress;
                private String industry;
                private String vocation;
                private String workage;
                private String monthincome;
                private String incomefrom;
                private String worknature;

                public String getWorknature() {
                    return worknature;
                }

                public void setWorknature(String worknature) {
                    this.worknature = worknature;
                }

                public String getCompanyname() {
                    return companyname;
                }

                public void setCompanyname(String companyname) {
                    this.companyname = companyname;
                }

                public String getCompanyaddress() {
                    return companyaddress;
                }

                public void setCompanyaddress(String companyaddress) {
                    this.companyaddress = companyaddress;
                }

                public String getIndustry() {
                    return industry;
                }

                public void setIndustry(String industry) {
                    this.industry = industry;
                }

                public String getVocation() {
                    return vocation;
                }

                public void setVocation(String vocation) {
                    this.vocation = vocation;
                }

                public String getWorkage() {
                    return workage;
                }

                public void setWorkage(String workage) {
                    this.workage = workage;
                }

                public String getMonthincome() {
                    return monthincome;
                }

                public void setMonthincome(String monthincome) {
                    this.monthincome = monthincome;
                }

                public String getIncomefrom() {
                    return incomefrom;
                }

                public void setIncomefrom(String incomefrom) {
                    this.incomefrom = incomefrom;
                }
            }
        }

        /**
         * The largest bean here, with forty-one String fields and no nested types. Values such as
         * price, firstpay and loanmoney are held as text, so with "30000" and "70000" a sum must
         * parse both to get 100000, while string concatenation would give "3000070000". No
         * toString override exists, so printing an instance shows only the class name and a hash
         * code.
         */
        public static class CarBean implements Serializable {
            private String vehicletype;
            private String vehiclestruct;
            private String vehicleclass;
            private String vehiclebrand;
            private String vehicleseries;
            private String automotivetype;
            private String province;
            private String city;
            private String county;
            private String isboard;
            private String owner;
            private String sculptcode;
            private String color;
            private String engine;
            /**
             * Kept as text with no date parsing or format check. Values written in different
             * formats are stored side by side, and comparing them as strings orders them by
             * characters, not by date.
             */
            private String registerdate;
            private String displace;
            private String miles;
            private String usedyear;
            private String jingyouprice;
            private String accessprice;
            private String licensenumber;
            private String licensesite;
            /**
             * The field name is kept in upper case. Under the JavaBeans rule, a name whose first
             * two letters after get or set are both capitals keeps its case, so getVIN and setVIN
             * describe a property named VIN, matching this field, rather than vIN.
             */
            private String VIN;
            private String invoice;
            private String invoicefrom;
            private String price;
            private String loanmoney;
            private String companyrate;
            private String yearlimit;
            private String counterstages;
            private String pactprice;
            private String agemoney;
            private String servicecharge;
            private String firstpay;
            private String monthpay;
            private String realpay;
            private String realpayratio;
            private String carinsureprice;
            private String carinsurestages;
            private String repaycycle;
            private String repaymethod;

            public String getVehicletype() {
                return vehicletype;
            }

            public void setVehicletype(String vehicletype) {
                this.vehicletype = vehicletype;
            }

            public String getVehiclestruct() {
                return vehiclestruct;
            }

            public void setVehiclestruct(String vehiclestruct) {
                this.vehiclestruct = vehiclestruct;
            }

            public String getVehicleclass() {
                return vehicleclass;
            }

            public void setVehicleclass(String vehicleclass) {
                this.vehicleclass = vehicleclass;
            }

            public String getVehiclebrand() {
                return vehiclebrand;
            }

            public void setVehiclebrand(String vehiclebrand) {
                this.vehiclebrand = vehiclebrand;
            }

            public String getVehicleseries() {
                return vehicleseries;
            }

            public void setVehicleseries(String vehicleseries) {
                this.vehicleseries = vehicleseries;
            }

            public String getAutomotivetype() {
                return automotivetype;
            }

            public void setAutomotivetype(String automotivetype) {
                this.automotivetype = automotivetype;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCounty() {
                return county;
            }

            public void setCounty(String county) {
                this.county = county;
            }

            /**
             * Stored as a String, not a boolean, so any yes or no reading of it is up to the
             * caller. Nothing here converts or checks the text.
             */
            public String getIsboard() {
                return isboard;
            }

            public void setIsboard(String isboard) {
                this.isboard = isboard;
            }

            public String getOwner() {
                return owner;
            }

            public void setOwner(String owner) {
                this.owner = owner;
            }

            public String getSculptcode() {
                return sculptcode;
            }

            public void setSculptcode(String sculptcode) {
                this.sculptcode = sculptcode;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getEngine() {
                return engine;
            }

            public void setEngine(String engine) {
                this.engine = engine;
            }

            public String getRegisterdate() {
                return registerdate;
            }

            public void setRegisterdate(String registerdate) {
                this.registerdate = registerdate;
            }

            public String getDisplace() {
                return displace;
            }

            public void setDisplace(String displace) {
                this.displace = displace;
            }

            public String getMiles() {
                return miles;
            }

            public void setMiles(String miles) {
                this.miles = miles;
            }

            public String getUsedyear() {
                return usedyear;
            }

            public void setUsedyear(String usedyear) {
                this.usedyear = usedyear;
            }

            public String getJingyouprice() {
                return jingyouprice;
            }

            public void setJingyouprice(String jingyouprice) {
                this.jingyouprice = jingyouprice;
            }

            public String getAccessprice() {
                return accessprice;
            }

            public void setAccessprice(String accessprice) {
                this.accessprice = accessprice;
            }

            public String getLicensenumber() {
                return licensenumber;
            }

            public void setLicensenumber(String licensenumber) {
                this.licensenumber = licensenumber;
            }

            public String getLicensesite() {
                return licensesite;
            }

            public void setLicensesite(String licensesite) {
                this.licensesite = licensesite;
            }

            public String getVIN() {
                return VIN;
            }

            public void setVIN(String VIN) {
                this.VIN = VIN;
            }

            public String getInvoice() {
                return invoice;
            }

            public void setInvoice(String invoice) {
                this.invoice = invoice;
            }

            public String getInvoicefrom() {
                return invoicefrom;
            }

            public void setInvoicefrom(String invoicefrom) {
                this.invoicefrom = invoicefrom;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getLoanmoney() {
                return loanmoney;
            }

            public void setLoanmoney(String loanmoney) {
                this.loanmoney = loanmoney;
            }

            /**
             * Held as text like the other numeric-looking fields. A value such as "0.05" must be
             * parsed before use, and new BigDecimal("0.05") keeps it exact.
             */
            public String getCompanyrate() {
                return companyrate;
            }

            public void setCompanyrate(String companyrate) {
                this.companyrate = companyrate;
            }

            public String getYearlimit() {
                return yearlimit;
            }

            public void setYearlimit(String yearlimit) {
                this.yearlimit = yearlimit;
            }

            /**
             * counterstages and carinsurestages are independent strings. Nothing here checks that
             * either one holds a whole number, or relates either to yearlimit.
             */
            public String getCounterstages() {
                return counterstages;
            }

            public void setCounterstages(String counterstages) {
                this.counterstages = counterstages;
            }

            public String getPactprice() {
                return pactprice;
            }

            public void setPactprice(String pactprice) {
                this.pactprice = pactprice;
            }

            public String getAgemoney() {
                return agemoney;
            }

            public void setAgemoney(String agemoney) {
                this.agemoney = agemoney;
            }

            public String getServicecharge() {
                return servicecharge;
            }

            public void setServicecharge(String servicecharge) {
                this.servicecharge = servicecharge;
            }

            public String getFirstpay() {
                return firstpay;
            }

            public void setFirstpay(String firstpay) {
                this.firstpay = firstpay;
            }

            public String getMonthpay() {
                return monthpay;
            }

            public void setMonthpay(String monthpay) {
                this.monthpay = monthpay;
            }

            /**
             * realpay and realpayratio are stored as given. Neither is computed here from price,
             * loanmoney or firstpay, so changing those fields leaves both unchanged.
             */
            public String getRealpay() {
                return realpay;
            }

            public void setRealpay(String realpay) {
                this.realpay = realpay;
            }

            public String getRealpayratio() {
                return realpayratio;
            }

            public void setRealpayratio(String realpayratio) {
                this.realpayratio = realpayratio;
            }

            public String getCarinsureprice() {
                return carinsureprice;
            }

            public void setCarinsureprice(String carinsureprice) {
                this.carinsureprice = carinsureprice;
            }

            public String getCarinsurestages() {
                return carinsurestages;
            }

            public void setCarinsurestages(String carinsurestages) {
                this.carinsurestages = carinsurestages;
            }

            public String getRepaycycle() {
                return repaycycle;
            }

            public void setRepaycycle(String repaycycle) {
                this.repaycycle = repaycycle;
            }

            public String getRepaymethod() {
                return repaymethod;
            }

            public void setRepaymethod(String repaymethod) {
                this.repaymethod = repaymethod;
            }
        }

        /**
         * Seventeen String fields with no nested types and no computation. puttotal and paytotal
         * are not derived from the fee fields, so setting gpsfee or notaryfee leaves both totals
         * exactly as they were.
         */
        public static class AdvanceBean implements Serializable {
            private String aduser;
            private String adbank;
            private String accountname;
            private String upmoney;
            private String agencyfee;
            private String deposit;
            private String slotcard;
            private String insureprepay;
            private String homevisitfee;
            private String gpsfee;
            private String assessfee;
            private String notaryfee;
            private String pledgefee;
            private String outmoney;
            /**
             * This remark is separate from the remark fields of the other beans. Clearing it here
             * leaves the others untouched.
             */
            private String remark;
            private String puttotal;
            private String paytotal;

            public String getAduser() {
                return aduser;
            }

            public void setAduser(String aduser) {
                this.aduser = aduser;
            }

            public String getAdbank() {
                return adbank;
            }

            public void setAdbank(String adbank) {
                this.adbank = adbank;
            }

            public String getAccountname() {
                return accountname;
            }

            public void setAccountname(String accountname) {
                this.accountname = accountname;
            }

            public String getUpmoney() {
                return upmoney;
            }

            public void setUpmoney(String upmoney) {
                this.upmoney = upmoney;
            }

            public String getAgencyfee() {
                return agencyfee;
            }

            public void setAgencyfee(String agencyfee) {
                this.agencyfee = agencyfee;
            }

            public String getDeposit() {
                return deposit;
            }

            public void setDeposit(String deposit) {
                this.deposit = deposit;
            }

            public String getSlotcard() {
                return slotcard;
            }

            public void setSlotcard(String slotcard) {
                this.slotcard = slotcard;
            }

            public String getInsureprepay() {
                return insureprepay;
            }

            public void setInsureprepay(String insureprepay) {
                this.insureprepay = insureprepay;
            }

            public String getHomevisitfee() {
                return homevisitfee;
            }

            public void setHomevisitfee(String homevisitfee) {
                this.homevisitfee = homevisitfee;
            }

            public String getGpsfee() {
                return gpsfee;
            }

            public void setGpsfee(String gpsfee) {
                this.gpsfee = gpsfee;
            }

            public String getAssessfee() {
                return assessfee;
            }

            public void setAssessfee(String assessfee) {
                this.assessfee = assessfee;
            }

            public String getNotaryfee() {
                return notaryfee;
            }

            public void setNotaryfee(String notaryfee) {
                this.notaryfee = notaryfee;
            }

            public String getPledgefee() {
                return pledgefee;
            }

            public void setPledgefee(String pledgefee) {
                this.pledgefee = pledgefee;
            }

            public String getOutmoney() {
                return outmoney;
            }

            public void setOutmoney(String outmoney) {
                this.outmoney = outmoney;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getPuttotal() {
                return puttotal;
            }

            public void setPuttotal(String puttotal) {
                this.puttotal = puttotal;
            }

            /**
             * Returns exactly what setPaytotal stored. If a caller changes any fee, it must also
             * set this total itself, because nothing recalculates it or keeps it in step.
             */
            public String getPaytotal() {
                return paytotal;
            }

            public void setPaytotal(String paytotal) {
                this.paytotal = paytotal;
            }
        }

        /**
         * The element type of OrderinfoBean's assure list. Each element holds its own base, work
         * and remark, shared with no other entry or with CarmanBean or MateBean. Equality is by
         * identity, as with UrgencyBean, so equal-looking entries are not treated as duplicates.
         */
        public static class AssureBean implements Serializable {

            /**
             * Null on a fresh element. If a list holds an AssureBean whose base was never set,
             * getBase().getName() on that element throws NullPointerException.
             */
            private BaseBeanXX base;
            private String remark;
            private WorkBeanXX work;

            public BaseBeanXX getBase() {
                return base;
            }

            public void setBase(BaseBeanXX base) {
                this.base = base;
            }

            public WorkBeanXX getWork() {
                return work;
            }

            public void setWork(WorkBeanXX work) {
                this.work = work;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * Holds eleven String fields, with relationship declared at the bottom after its
             * accessors. Unlike BaseBeanX it has no currentaddress, so that value is lost when
             * data is copied across.
             */
            public static class BaseBeanXX implements Serializable {
                private String name;
                private String age;
                private String diploma;
                private String idnumber;
                private String idbelongto;
                private String province;
                private String city;
                private String county;
                private String phone;
                private String phonesite;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getDiploma() {
                    return diploma;
                }

                public void setDiploma(String diploma) {
                    this.diploma = diploma;
                }

                public String getIdnumber() {
                    return idnumber;
                }

                public void setIdnumber(String idnumber) {
                    this.idnumber = idnumber;
                }

                public String getIdbelongto() {
                    return idbelongto;
                }

                public void setIdbelongto(String idbelongto) {
                    this.idbelongto = idbelongto;
                }

                public String getProvince() {
                    return province;
                }

                public void setProvince(String province) {
                    this.province = province;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getCounty() {
                    return county;
                }

                public void setCounty(String county) {
                    this.county = county;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getPhonesite() {
                    return phonesite;
                }

                public void setPhonesite(String phonesite) {
                    this.phonesite = phonesite;
                }

                /**
                 * Reads the field declared just below. Its position in the class body does not
                 * matter to Java.
                 */
                public String getRelationship() {
                    return relationship;
                }

                public void setRelationship(String relationship) {
                    this.relationship = relationship;
                }

                private String relationship;
            }

            /**
             * Has the same field names as WorkBeanX. Converting between the two means calling each
             * setter with the matching getter's value, eight pairs in all, since the types
             * themselves are unrelated.
             */
            public static class WorkBeanXX implements Serializable {
                private String worknature;
                private String companyname;
                private String companyaddress;
                private String industry;
                private String vocation;
                private String workage;
                private String monthincome;
                private String incomefrom;

                public String getWorknature() {
                    return worknature;
                }

                public void setWorknature(String worknature) {
                    this.worknature = worknature;
                }

                public String getCompanyname() {
                    return companyname;
                }

                public void setCompanyname(String companyname) {
                    this.companyname = companyname;
                }

                public String getCompanyaddress() {
                    return companyaddress;
                }

                public void setCompanyaddress(String companyaddress) {
                    this.companyaddress = companyaddress;
                }

                public String getIndustry() {
                    return industry;
                }

                public void setIndustry(String industry) {
                    this.industry = industry;
                }

                public String getVocation() {
                    return vocation;
                }

                public void setVocation(String vocation) {
                    this.vocation = vocation;
                }

                public String getWorkage() {
                    return workage;
                }

                public void setWorkage(String workage) {
                    this.workage = workage;
                }

                /**
                 * Held as text like WorkBean's monthincome. A null here means the setter was never
                 * called or was given null, and the bean does not tell those two cases apart.
                 */
                public String getMonthincome() {
                    return monthincome;
                }

                public void setMonthincome(String monthincome) {
                    this.monthincome = monthincome;
                }

                public String getIncomefrom() {
                    return incomefrom;
                }

                public void setIncomefrom(String incomefrom) {
                    this.incomefrom = incomefrom;
                }
            }
        }
    }

}
