package com.evnenor.phone.boss.entity;

/**
 * 预约详情（旧版, Appointment/queryDetail 的 data）: a reservation row with the contact
 * telephone and the customer's note.
 */
public class ReservationsInfo extends Reservations {

	private String telephone;
	private String reservationMessage;

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getReservationMessage() {
		return reservationMessage;
	}

	public void setReservationMessage(String reservationMessage) {
		this.reservationMessage = reservationMessage;
	}
}
